/*
 * Shows one full-width picture for a bookstore row, taken from the first item in the row's list. A
 * tap on its container goes to the listener with a statistics trace built from the row's trace,
 * the item id and the page level. The item's id replaces the contents of idList on each bind.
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

public class SpecialSinglePicViewHolder extends BaseViewHolder {

    private ImageView mSinglePic;
    private View mBookContainer;

    public SpecialSinglePicViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView,activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView,activity);
        mBookContainer =itemView.findViewById(R.id.item_special_contain);
        mSinglePic= itemView.findViewById(R.id.special_single_pic);
    }

    @Override
    public void renderView(Object object,ViewHolderListener viewHolderListener) {
        super.renderView(object,viewHolderListener);
        BookStoreRenderObject o= (BookStoreRenderObject) object;
        changeViewHolderBackground();
        List<Object> list=o.map.get(o.mapKey);
        // A null or empty list leaves the picture, ids and click handler from the previous bind in
        // place.
        if(list!=null && !list.isEmpty()){
            // Only the first entry is used. An empty list is skipped, since it has no entry to
            // show.
            BookStoreBookList.BookStoreBookItem a= (BookStoreBookList.BookStoreBookItem) list.get(0);
            idList.clear();
            idList.add(a.id);
            // Glide first shows a copy of the image at one tenth of the target size, then swaps in
            // the full image; the decode format is chosen from the URL.
            Glide
                    .with(activity)
                    .load(a.imageUrl)
                    .format(ImageLoader.getDecodeFormat(a.imageUrl))
                    .thumbnail(0.1f)
                    .into(mSinglePic);

            // Built at bind time, so a tap reports the page level as it was when the row was
            // rendered.
            Map<String, String> keyValue = new HashMap<>();
            keyValue.put("plv", String.valueOf(pageLevel));

            mBookContainer.setOnClickListener(v -> viewHolderListener.onClickListener(a,StatisticsManager.getInstance().buildTraceWithParams(o.getBookTrace(),"33-5-2",a.id+"", keyValue)));
        }

    }
}
