package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.display.Displayable;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.BookCardItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carousel of the cards at the top of a book store page. It plays only while the page is active;
 * the page switches it with changeBannerState.
 */
public class BannerViewHolder extends BaseViewHolder {
    private BannerPager banner;
    private BannerIndicator indicator;
    private BookBannerAdapter adapter;
    private ViewHolderListener listener;
    private Displayable stateListener;

    public BannerViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        banner = view.findViewById(R.id.view_holder_banner_pg);
        banner.setDelayTime(3000);
        indicator = view.findViewById(R.id.view_holder_banner_bi);
        banner.setLayoutManager(new BannerLayoutManager(activity));
        adapter = new BookBannerAdapter();
        banner.setBannerAdapter(adapter);
        banner.setOnPageChangeListener(this::onPageChanged);
        banner.setCurrentItem(0);
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        this.listener = listener;
        BookStoreRenderObject renderObj = (BookStoreRenderObject) viewRenderObj;
        List<Object> list = renderObj.map.get(renderObj.mapKey);
        idList.clear();
        List<BookCardItem> cards = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                BookCardItem card = (BookCardItem) item;
                cards.add(card);
                idList.add(card.id);
            }
        }
        // A new row starts again from its first card.
        if (renderObj.resetSelectItem) {
            renderObj.resetSelectItem = false;
            banner.setBannerAdapter(adapter);
        }
        adapter.updateData(cards);
        indicator.setIndicatorCount(adapter.getItemCount());
        changeBannerState(stateListener == null || stateListener.isShow());
    }

    /**
     * Plays the carousel while run is true and there is more than one card, otherwise stops it.
     */
    public void changeBannerState(boolean run) {
        if (banner == null) {
            return;
        }
        if (run && adapter.getItemCount() > 1) {
            banner.startAutoPlay();
        } else {
            banner.stopAutoPlay();
        }
    }

    public void setFragmentStateListener(Displayable listener) {
        this.stateListener = listener;
    }

    private void onPageChanged(int position) {
        indicator.setCurrentIndicator(position);
        if (listener instanceof BookStoreViewHolderListener && position >= 0 && position < adapter.getItemCount()) {
            ((BookStoreViewHolderListener) listener).renderBannerCallback(adapter.items.get(position).imageUrl);
        }
    }

    private void onCardClick(BookCardItem card) {
        if (listener == null) {
            return;
        }
        String trace = ((BookStoreRenderObject) viewRenderObject).getSectionTrace();
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("id", String.valueOf(card.id));
        extMap.put("jumpUrl", card.jumpUrl);
        extMap.put("plv", String.valueOf(pageLevel));
        Map<String, Object> map = StatisticsManager.getInstance().buildParams(card.id, trace, extMap);
        StatisticsManager.getInstance().reportEvent("33-3-1", "click", map);
        listener.onClickListener(card, StatisticsManager.getInstance().buildTraceWithParams(trace,
                "33-3-1", card.id + "", extMap));
    }

    class BookBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerHolder> {
        final List<BookCardItem> items = new ArrayList<>();

        void updateData(List<BookCardItem> data) {
            items.clear();
            items.addAll(data);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerHolder holder, int position) {
            BookCardItem item = items.get(position);
            holder.setData(item);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setOnClickListener(v -> onCardClick(item));
            ImageLoader.loadImage(activity, item.imageUrl, imageView, 0.1f);
        }

        @Override
        public BannerPager.BannerHolder onCreateView(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerPager.BannerHolder(imageView);
        }
    }
}
