/*
 * A RecyclerView holder that shows the ad banners of a classification page in an auto-playing
 * BannerPager with a dot indicator. instantiateUI wires the pager, layout manager, inner adapter
 * and indicator once per holder. renderView then refreshes the adapter with the render object's
 * banners and trace, sizes the indicator to match and starts autoplay. The inner adapter binds
 * each banner's image, tracking info and click handler. Clicks go to the listener saved by the
 * last renderView, and show reports are sent only while the fragment state listener says the
 * fragment is shown.
 */
package com.evveza.adreader.ui.main.bookclassify.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.display.Displayable;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyBannerHolder extends BaseViewHolder {
    private BannerPager banner;
    private BannerIndicator indicator;

    private ClassifyBannerAdapter adapter;
    private ViewHolderListener listener;

    /**
     * Set from outside through setFragmentStateListener; while it is null, bound banners never
     * report a show.
     */
    private Displayable stateListener;

    public ClassifyBannerHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, final Activity activity) {
        super.instantiateUI(view, activity);
        banner = view.findViewById(R.id.view_holder_banner_pg);

        banner.setDelayTime(3000);

        indicator = view.findViewById(R.id.view_holder_banner_bi);

        BannerLayoutManager manager = new BannerLayoutManager(activity);
        banner.setLayoutManager(manager);
        adapter = new ClassifyBannerAdapter();
        banner.setBannerAdapter(adapter);
        // Keeps the indicator's highlighted dot on the same position as the visible banner page.
        banner.setOnPageChangeListener(position -> indicator.setCurrentIndicator(position));
        banner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        banner.setCurrentItem(0);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        ClassifyRenderObj item = (ClassifyRenderObj) renderObj;
        if (item == null) {
            return;
        }

        // The adapter's onItemClick calls this field, so renderView must run before any banner can
        // be clicked.
        this.listener = listener;

        ((YYRelativeLayout) rootView).setShowBiInfo(item.biKey, item.biId, item.biPreTrace, item.biMap);

        // One-shot flag: the adapter is re-attached to the pager once and the flag is cleared, so
        // later renders of the same object skip the re-attach.
        if (item.needReset) {
            item.needReset = false;
            banner.setBannerAdapter(adapter);
        }

        // Each banner image gets its BI tag from the trace built out of the render object's
        // pre-trace, key and id.
        adapter.updateData(StatisticsManager.getInstance().buildTrace(item.biPreTrace, item.biKey, "" + item.biId), item.banners);
        // The dot count follows the banner count after the update, for example three banners give
        // three dots and an empty list gives none.
        indicator.setIndicatorCount(adapter.getItemCount());
        banner.startAutoPlay();
    }

    public void setFragmentStateListener(Displayable listener) {
        this.stateListener = listener;
    }

    class ClassifyBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerHolder> {
        List<ClassifyItem.AdsConfig.AdsBanner> items = new ArrayList<>();

        private String tag = "";

        private void onItemClick(ClassifyItem.AdsConfig.AdsBanner banner, View view, String reportInfo) {
            listener.onClickListener(banner, reportInfo);
        }

        /**
         * The list is cleared first, so null or empty data leaves the adapter with zero items
         * rather than keeping the old banners.
         */
        public void updateData(String tag, List<ClassifyItem.AdsConfig.AdsBanner> data) {
            this.tag = tag;
            items.clear();
            if ( data != null && !data.isEmpty()) {
                items.addAll(data);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerHolder holder, int position) {
            ClassifyItem.AdsConfig.AdsBanner item = items.get(position);
            holder.setData(item);
            YYImageView itemView = (YYImageView) holder.getView(R.id.banner_item_img);

            Map<String, String> params = new HashMap<>();
            params.put("jumpUrl", item.jumpUrl);
            // Each image gets the fixed key, the banner id, the current trace tag and a map
            // holding its jumpUrl as tracking info.
            itemView.setBiInfo("43-1-4", item.id, tag,params);

            // The show is reported at bind time only when the fragment is visible; banners bound
            // while it is hidden send no report from here.
            if (stateListener != null && stateListener.isShow()) {
                itemView.reportShow();
            }

            // A click passes the banner itself and the view's report info to the listener.
            itemView.setOnClickListener((v, report) -> onItemClick(item, v, report));

            ImageLoader.loadImage(activity, item.imageUrl, itemView, 0.1f);
        }

        @Override
        public BannerPager.BannerHolder onCreateView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.module_book_classify_item_type_banner_item,
                    parent, false);
            return new BannerPager.BannerHolder(view);
        }
    }
}
