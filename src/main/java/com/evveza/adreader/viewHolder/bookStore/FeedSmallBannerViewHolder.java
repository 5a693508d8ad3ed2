/*
 * Binds a book-store row that pages through feed items in a Banner, with each page drawn by the
 * inner holder and supplied by the inner adapter. instantiateUI creates one adapter over an empty
 * list and attaches it. renderView refills that adapter from the render object's map only while
 * resetSelectItem is set, then clears the flag and starts the banner, so later rebinds of the same
 * object leave the pages as they are. Every rebind still stores the latest listener and block and
 * module ids in fields that the pages read when clicked.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.banner2.Banner;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedSmallBannerViewHolder extends BaseViewHolder {
    private Banner smallBanner;
    private FeedSmallBannerAdapter adapter;
    private ViewHolderListener mViewHolderListener;
    /**
     * These stay "0" until the first renderView. Page clicks read them at click time, so they
     * report the values from the most recent bind.
     */
    private String feedBlockId = "0";
    private String feedModuleId = "0";
    public FeedSmallBannerViewHolder(@NonNull View rootView, Activity activity) {
        super(rootView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        smallBanner = rootView.findViewById(R.id.book_store_feed_small_banner_group);
        adapter = new FeedSmallBannerAdapter(new ArrayList<>(), activity);
        smallBanner.setLoopTime(5000).setAdapter(adapter);

    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        mViewHolderListener = viewHolderListener;
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        feedBlockId = renderObject.feedBlockId + "";
        feedModuleId = renderObject.feedModuleId + "";
        // The flag lives on the render object, so clearing it here makes the reload happen once
        // per object until something sets it again.
        if (renderObject.resetSelectItem) {
            renderObject.resetSelectItem = false;
            smallBanner.setAdapter(adapter);
            adapter.setAdapterData(renderObject.map.get(renderObject.mapKey));
            smallBanner.start();
        }
    }
    /**
     * Not static, so its click handler can reach the outer holder's listener, ids and
     * viewRenderObject. It binds one FeedModule.FeedItem per page rather than a render object.
     */
    class FeedSmllBannerViewHolder extends BaseViewHolder {
        private TextView feedTitle;
        private TextView feedDes;
        private ImageView feedCover;
        private TextView feedUCount;
        private ImageView eyeImg;

        public FeedSmllBannerViewHolder(View itemView, Activity activity) {
            super(itemView, activity);
        }

        @Override
        public void instantiateUI(View rootView, Activity activity) {
            super.instantiateUI(rootView, activity);
            feedTitle = rootView.findViewById(R.id.book_store_feed_small_banner_img_title);
            feedDes = rootView.findViewById(R.id.book_store_feed_small_banner_img_des);
            feedCover = rootView.findViewById(R.id.book_store_feed_small_banner_img_cover);
            feedUCount = rootView.findViewById(R.id.book_store_feed_small_banner_img_ucount);
            eyeImg = rootView.findViewById(R.id.book_store_feed_small_banner_u_eye);
        }

        @Override
        public void renderView(Object object, ViewHolderListener viewHolderListener) {
            super.renderView(object, viewHolderListener);
            FeedModule.FeedItem feed = (FeedModule.FeedItem) object;
            feedDes.setText(feed.desc);
            if (!TextUtils.isEmpty(feed.displayTitle)) {
                feedTitle.setText(feed.displayTitle);
            }else {
                feedTitle.setText(feed.title);
            }
            Glide.with(activity).load(feed.coverUrl).format(ImageLoader.getDecodeFormat(feed.coverUrl))
                    .thumbnail(0.1f).placeholder(R.drawable.book_store_ad_default).into(feedCover);
            // The eye is hidden and the count blanked first because page views are reused; both
            // come back only for a non-empty ucount.
            eyeImg.setVisibility(View.GONE);
            feedUCount.setText("");
            String ucount = feed.ucount;
            if (!TextUtils.isEmpty(ucount)) {
                eyeImg.setVisibility(View.VISIBLE);
                feedUCount.setText(ucount);
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("plv", String.valueOf(pageLevel));
            // The listener the adapter passed to this renderView is not used here. The click goes
            // to the outer holder's listener with the outer ids, and a trace built from the outer
            // render object at the moment of the click.
            rootView.setOnClickListener(v -> {
                String source = ((BookStoreRenderObject)FeedSmallBannerViewHolder.this.viewRenderObject).getBookTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, "33-9-2", "" + feed.id, param);
                FeedSmallBannerViewHolder.this.mViewHolderListener.onClickListener(feed, trace,
                        FeedSmallBannerViewHolder.this.feedBlockId, FeedSmallBannerViewHolder.this.feedModuleId);
            });
        }
    }

    /**
     * Keeps its own list of items, which is filled only through setAdapterData.
     */
    class FeedSmallBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Object> items;
        private final Activity activity;

        FeedSmallBannerAdapter(List<Object> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseViewHolder, int position) {
            Object item = items.get(position);
            BaseViewHolder viewHolder = (BaseViewHolder) baseViewHolder;
            // The listener passed here does nothing, because page clicks are routed through the
            // outer holder's fields instead.
            viewHolder.renderView(item, new ViewHolderListener() {
                @Override
                public void onClickListener(Object item, String trace, Object... param) {

                }

                @Override
                public void onLongClick(Object item, String trace, Object... param) {

                }

                @Override
                public void onReadBtnClickListener(Object item, String trace, Object... param) {

                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root parameters, so match-parent
            // width and height are set by hand to make each page fill the banner.
            View view = View.inflate(parent.getContext(), R.layout.fragment_book_store_feed_small_banner_img, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            return new FeedSmllBannerViewHolder(view, activity);

        }


        /**
         * Clears the adapter's own list and copies the given items into it. A null or empty list
         * leaves the banner with no pages, and later changes to the caller's list are not seen.
         */
        public void setAdapterData(List<Object> list) {
            items.clear();
            if (list == null || list.isEmpty())
                return;
            items.addAll(list);
        }
    }
}
