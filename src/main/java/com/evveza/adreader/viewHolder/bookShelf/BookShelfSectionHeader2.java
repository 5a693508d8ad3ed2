package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Title of a shelf section as text, with the section's "more" link on the right.
 */
public class BookShelfSectionHeader2 extends BaseViewHolder {
    private TextView titleText;
    private TextView moreText;

    public BookShelfSectionHeader2(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BookShelfSectionHeader1.dp(context, 44)));
        int padding = BookShelfSectionHeader1.dp(context, 20);
        root.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView more = new TextView(context);
        more.setTextSize(13);
        root.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return root;
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        ViewGroup root = (ViewGroup) uiRoot;
        titleText = (TextView) root.getChildAt(0);
        moreText = (TextView) root.getChildAt(1);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        titleText.setText(object.sectionTitle);
        BookShelfSectionHeader1.bindMore(activity, moreText, object);
    }
}
