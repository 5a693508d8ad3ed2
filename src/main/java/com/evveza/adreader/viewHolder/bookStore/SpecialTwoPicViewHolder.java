/*
 * Shows the first two items of a bookstore row side by side as pictures. Each picture has its own
 * tap handler, which forwards that item and a statistics trace to the listener. Both ids go into
 * idList in list order. If reading the items throws, the catch block clears the ids, both images
 * and both handlers, so nothing from an earlier bind stays active.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.model.BookStoreBookList;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialTwoPicViewHolder extends BaseViewHolder {

    private ImageView mLeftPic, mRightPic;
    private View mLeftContainer, mRightContainer;

    public SpecialTwoPicViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView,activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView,activity);
        mLeftContainer =itemView.findViewById(R.id.item_special_contain_left);
        mLeftPic= itemView.findViewById(R.id.special_left_pic);
        mRightContainer =itemView.findViewById(R.id.item_special_contain_right);
        mRightPic= itemView.findViewById(R.id.special_right_pic);
    }

    @Override
    public void renderView(Object object,ViewHolderListener viewHolderListener) {
        super.renderView(object,viewHolderListener);
        BookStoreRenderObject o= (BookStoreRenderObject) object;
        changeViewHolderBackground();
        // Any exception here is only printed. Both items are read before any view or id is
        // touched, so a list with fewer than two entries clears the ids, images and click handlers
        // from the previous bind.
        try {
            List<Object> list=o.map.get(o.mapKey);
            // A null list skips everything and leaves the images, ids and handlers from the
            // previous bind as they were.
            if(list!=null){
                BookStoreBookList.BookStoreBookItem a= (BookStoreBookList.BookStoreBookItem) list.get(0);
                BookStoreBookList.BookStoreBookItem b= (BookStoreBookList.BookStoreBookItem) list.get(1);
                idList.clear();
                // Left item first, then right, so idList index 0 belongs to the left picture and
                // index 1 to the right.
                idList.add(a.id);
                idList.add(b.id);
                Glide
                        .with(activity)
                        .load(a.imageUrl)
                        .format(ImageLoader.getDecodeFormat(a.imageUrl))
                        .thumbnail(0.1f)
                        .into(mLeftPic);

                // One map built at bind time is shared by both handlers, so both taps report the
                // same page level.
                Map<String, String> keyValue = new HashMap<>();
                keyValue.put("plv", String.valueOf(pageLevel));

                mLeftContainer.setOnClickListener(v -> viewHolderListener.onClickListener(a,StatisticsManager.getInstance().buildTraceWithParams(o.getBookTrace(),"33-5-2",a.id+"", keyValue)));

                Glide
                        .with(activity)
                        .load(b.imageUrl)
                        .thumbnail(0.1f)
                        .into(mRightPic);

                mRightContainer.setOnClickListener(v -> viewHolderListener.onClickListener(b,StatisticsManager.getInstance().buildTraceWithParams(o.getBookTrace(),"33-5-2",b.id+"", keyValue)));
            }
        }catch (Exception e){
            e.printStackTrace();
            idList.clear();
            // Clearing through Glide also cancels any load still pending for these views, so a
            // late result cannot land on this holder.
            Glide.with(activity).clear(mLeftPic);
            Glide.with(activity).clear(mRightPic);
            // With null listeners, neither container responds to taps until a later bind succeeds.
            mLeftContainer.setOnClickListener(null);
            mRightContainer.setOnClickListener(null);
        }
    }
}
