package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.List;

/**
 * Title row of a feed module: the module's display name.
 */
public class BookStoreFeedTitle extends BaseViewHolder {
    private TextView mTitleText;

    public BookStoreFeedTitle(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        mTitleText = itemView.findViewById(R.id.book_store_feed_title);
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        BookStoreRenderObject renderObj = (BookStoreRenderObject) viewRenderObj;
        List<Object> list = renderObj.map.get(renderObj.mapKey);
        if (list != null && !list.isEmpty()) {
            BookStoreHeaderOnlyText title = (BookStoreHeaderOnlyText) list.get(0);
            mTitleText.setText(title.getDisplayName());
        }
    }
}
