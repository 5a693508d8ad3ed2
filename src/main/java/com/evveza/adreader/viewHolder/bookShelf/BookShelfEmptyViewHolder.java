/*
 * Empty-bookshelf placeholder. It sets the no-content image once when the views are created, and
 * on each render gives the tip text a click handler that opens the bookstore tab.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * 新书架空白提示
 */
public class BookShelfEmptyViewHolder extends BaseViewHolder  {

    private TextView emptyTextView;

    public BookShelfEmptyViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_empty, parent, false), activity );
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot , activity);
        // Looked up once; renderView relies on it to attach the click handler.
        emptyTextView = uiRoot.findViewById(R.id.empty_view_holder_tips);
        ((ImageView) uiRoot.findViewById(R.id.iv_no_book)).setImageResource(R.drawable.error_no_content);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        // The handler is set again on every bind, replacing the previous one.
        super.renderView(viewRenderObject, viewHolderListener);
        // A tap on the tip opens the bookstore tab link through ReaderAppUtils.routeUrl.
        emptyTextView.setOnClickListener(v -> {
            ReaderAppUtils.routeUrl(activity, "evveza://tab/bookStore", "", "");
        });
    }
}
