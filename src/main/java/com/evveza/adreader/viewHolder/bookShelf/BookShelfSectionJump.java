package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Last row of a section whose books have all been shown: it leads to the book store for more.
 */
public class BookShelfSectionJump extends BaseViewHolder {

    public BookShelfSectionJump(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BookShelfSectionHeader1.dp(context, 48)));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(14);
        text.setText("去书城发现更多好书");
        return text;
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        rootView.setOnClickListener(v -> ReaderAppUtils.routeUrl(activity, "evveza://tab/bookStore", "", ""));
    }
}
