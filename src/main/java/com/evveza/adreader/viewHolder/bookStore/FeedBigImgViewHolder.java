/*
 * Binds a book-store feed row that shows one feed item with a large cover: title, description, up
 * to two tags and an optional count beside an eye icon. renderView relies on the child views that
 * instantiateUI looked up, and fills them from the first item of the list the render object's map
 * holds under mapKey. A click builds a statistics trace at click time and hands the item, the
 * trace and the block and module ids to the listener passed to renderView.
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

public class FeedBigImgViewHolder extends BaseViewHolder {
    private TextView feedTitle;
    private TextView feedDes;
    private ImageView feedCover;
    private TextView feedTag1;
    private TextView feedTag2;
    private TextView feedUCount;
    private ImageView eyeImg;
    public FeedBigImgViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }






    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        feedTitle = rootView.findViewById(R.id.book_store_big_img_title);
        feedDes = rootView.findViewById(R.id.book_store_feed_big_img_des);
        feedCover = rootView.findViewById(R.id.book_store_feed_big_img_cover);
        feedTag1 = rootView.findViewById(R.id.book_store_big_img_tag1);
        feedTag2 = rootView.findViewById(R.id.book_store_big_img_tag2);
        feedUCount = rootView.findViewById(R.id.book_store_big_img_ucount);
        eyeImg = rootView.findViewById(R.id.book_store_big_u_eye);
    }

    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        String feedBlockId = renderObject.feedBlockId + "";
        String feedModuleId = renderObject.feedModuleId + "";
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null && !list.isEmpty()) {
            // A null or empty list renders nothing. Any items after the first are ignored.
            FeedModule.FeedItem feed = (FeedModule.FeedItem) list.get(0);
            // idList is reset to just this item's id, so a recycled holder does not keep the id of
            // an earlier bind.
            idList.clear();
            idList.add(feed.id);
            feedDes.setText(feed.desc);
            if (!TextUtils.isEmpty(feed.displayTitle)) {
                feedTitle.setText(feed.displayTitle);
            }else {
                feedTitle.setText(feed.title);
            }

            Glide.with(activity).load(feed.coverUrl).format(ImageLoader.getDecodeFormat(feed.coverUrl)).thumbnail(0.1f).into(feedCover);
            // Both tags are hidden first because holders are reused, and only tags present in this
            // item are shown again. For tags "a,b,c" the split gives three parts: the first two
            // are shown and the third is dropped. For "a," split removes the trailing empty part,
            // so only the first tag view is shown.
            feedTag1.setVisibility(View.GONE);
            feedTag2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(feed.tags)) {
                String[] tags = feed.tags.split(",");
                if (tags.length >= 2) {
                    feedTag1.setVisibility(View.VISIBLE);
                    feedTag2.setVisibility(View.VISIBLE);
                    feedTag1.setText(tags[0]);
                    feedTag2.setText(tags[1]);
                } else if (tags.length == 1) {
                    feedTag1.setVisibility(View.VISIBLE);
                    feedTag1.setText(tags[0]);
                }
            }

            // The eye icon and the count are hidden together and shown together only when ucount
            // is non-empty, so a reused row does not keep an old count.
            eyeImg.setVisibility(View.GONE);
            feedUCount.setVisibility(View.GONE);
            String ucount = feed.ucount;
            if (!TextUtils.isEmpty(ucount)) {
                eyeImg.setVisibility(View.VISIBLE);
                feedUCount.setVisibility(View.VISIBLE);
                feedUCount.setText(ucount);
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("plv", String.valueOf(pageLevel));
            // The source trace is read from the render object when the row is clicked, not when it
            // is bound, while plv carries the pageLevel as of this bind.
            rootView.setOnClickListener(v -> {
                String source = renderObject.getBookTrace();
                String trace = StatisticsManager.getInstance().buildTraceWithParams(source, "33-9-2", "" + feed.id, param);
                viewHolderListener.onClickListener(feed, trace, feedBlockId, feedModuleId);
            });
        }
    }
}
