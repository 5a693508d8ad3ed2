package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.view.banner2.Banner;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Banner of big image feed cards, one FeedItem per page. Each page is a FeedBigImgViewHolder bound
 * to a one-item row that carries this row's feed ids and book trace, so a page click reaches the
 * listener the same way as a single big card.
 */
public class FeedBigBannerViewHolder extends BaseViewHolder {
    private Banner bigBanner;
    private FeedBigBannerAdapter adapter;
    private ViewHolderListener mViewHolderListener;
    private BookStoreRenderObject mRenderObject;

    public FeedBigBannerViewHolder(@NonNull View rootView, Activity activity) {
        super(rootView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        bigBanner = rootView.findViewById(R.id.book_store_feed_big_banner_group);
        adapter = new FeedBigBannerAdapter(activity);
        bigBanner.setLoopTime(5000).setAdapter(adapter);
    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        mViewHolderListener = viewHolderListener;
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        mRenderObject = renderObject;
        idList.clear();
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null) {
            for (Object item : list) {
                idList.add(((FeedModule.FeedItem) item).id);
            }
        }
        // Like the small banner, the data is reloaded and the banner restarted only while
        // resetSelectItem is set.
        if (renderObject.resetSelectItem) {
            renderObject.resetSelectItem = false;
            bigBanner.setAdapter(adapter);
            adapter.setAdapterData(list);
            bigBanner.start();
        }
    }

    /**
     * Wraps one feed item in a row of its own, keyed by the item id. mRenderObject is the row of
     * the last bind, which is set before the banner binds its pages.
     */
    private BookStoreRenderObject pageObject(FeedModule.FeedItem item) {
        BookStoreRenderObject page = new BookStoreRenderObject();
        page.type = mRenderObject.type;
        page.id = mRenderObject.id;
        page.feedBlockId = mRenderObject.feedBlockId;
        page.feedModuleId = mRenderObject.feedModuleId;
        page.mapKey = item.id;
        page.map.put(item.id, Collections.singletonList(item));
        page.addBookTrace(item.id, mRenderObject.getBookTrace());
        return page;
    }

    class FeedBigBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> items = new ArrayList<>();
        private final Activity activity;

        FeedBigBannerAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.fragment_book_store_feed_big_img, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FeedBigImgViewHolder holder = new FeedBigImgViewHolder(view, activity);
            holder.pageLevel = pageLevel;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FeedModule.FeedItem item = (FeedModule.FeedItem) items.get(position);
            ((BaseViewHolder) holder).renderView(pageObject(item), mViewHolderListener);
        }

        /**
         * Replaces the pages; a null list leaves none.
         */
        void setAdapterData(List<Object> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
    }
}
