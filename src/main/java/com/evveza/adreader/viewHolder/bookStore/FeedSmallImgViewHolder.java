/*
 * Binds a book-store feed row that shows one feed item with a small cover, title, description and
 * an optional count next to an eye icon. renderView uses the views found by instantiateUI, reads
 * the first item under mapKey in the render object's map, and wires a click that reports the item,
 * a trace and the block and module ids.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class FeedSmallImgViewHolder extends BaseViewHolder {
    private TextView feedTitle;
    private TextView feedDes;
    private ImageView feedCover;
    private TextView feedUCount;
    private ImageView eyeImg;
    public FeedSmallImgViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }




    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        feedTitle = rootView.findViewById(R.id.book_store_feed_small_img_title);
        feedDes = rootView.findViewById(R.id.book_store_feed_small_img_des);
        feedCover = rootView.findViewById(R.id.book_store_feed_small_img_cover);
        feedUCount = rootView.findViewById(R.id.book_store_feed_small_img_ucount);
        eyeImg = rootView.findViewById(R.id.book_store_feed_small_u_eye);

    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        String feedBlockId = renderObject.feedBlockId + "";
        String feedModuleId = renderObject.feedModuleId + "";
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null && !list.isEmpty()) {
            // A null or empty list renders nothing. Any items after the
            // first are ignored.
            FeedModule.FeedItem feed = (FeedModule.FeedItem) list.get(0);
            // After each bind, idList holds only this item's id.
            idList.clear();
            idList.add(feed.id);
            feedDes.setText(feed.desc);
            if (!TextUtils.isEmpty(feed.displayTitle)) {
                feedTitle.setText(feed.displayTitle);
            }else {
                feedTitle.setText(feed.title);
            }
            // The placeholder drawable shows while the cover loads.
            Glide.with(activity).load(feed.coverUrl).format(ImageLoader.getDecodeFormat(feed.coverUrl))
                    .placeholder(R.drawable.book_store_ad_default).thumbnail(0.1f).into(feedCover);
            // Unlike the big-image row, the count view stays visible and is emptied; only the eye
            // icon is hidden when ucount is empty.
            eyeImg.setVisibility(View.GONE);
            feedUCount.setText("");
            String ucount = feed.ucount;
            if (!TextUtils.isEmpty(ucount)) {
                eyeImg.setVisibility(View.VISIBLE);
                feedUCount.setText(ucount);
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("plv", String.valueOf(pageLevel));
            // Block and module ids are captured as strings at bind time, while the source trace is
            // read from the render object only when the row is clicked.
            rootView.setOnClickListener(v -> {
                String source = renderObject.getBookTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, "33-9-2", "" + feed.id, param);
                viewHolderListener.onClickListener(feed, trace, feedBlockId, feedModuleId);
            });
        }
    }
}
