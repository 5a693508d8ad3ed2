package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * "Load failed, tap to retry" row after the section books. A tap hands the row to the listener,
 * which drops it and loads again.
 */
public class BookShelfSectionError extends BaseViewHolder {

    public BookShelfSectionError(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BookShelfSectionHeader1.dp(context, 48)));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(14);
        text.setText("加载失败，点击重试");
        return text;
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        rootView.setOnClickListener(v -> {
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(viewRenderObject, "");
            }
        });
    }
}
