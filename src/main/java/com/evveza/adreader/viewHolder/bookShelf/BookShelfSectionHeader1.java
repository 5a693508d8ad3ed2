package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Title of a shelf section drawn as a picture, with the section's "more" link on the right.
 */
public class BookShelfSectionHeader1 extends BaseViewHolder {
    private ImageView titleImage;
    private TextView moreText;

    public BookShelfSectionHeader1(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));
        root.setPadding(dp(context, 20), 0, dp(context, 20), 0);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 24), Gravity.START | Gravity.CENTER_VERTICAL));
        TextView more = new TextView(context);
        more.setTextSize(13);
        root.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return root;
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        ViewGroup root = (ViewGroup) uiRoot;
        titleImage = (ImageView) root.getChildAt(0);
        moreText = (TextView) root.getChildAt(1);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        ImageLoader.loadImage(activity, object.sectionHeaderUrl, titleImage, 0.1f);
        bindMore(activity, moreText, object);
    }

    /**
     * Shows the section's "more" text when it has one; a tap opens the section's link.
     */
    static void bindMore(Activity activity, TextView moreText, BookShelfRenderObject object) {
        if (TextUtils.isEmpty(object.sectionJumpTitle) || TextUtils.isEmpty(object.sectionJumpUrl)) {
            moreText.setVisibility(View.GONE);
            moreText.setOnClickListener(null);
            return;
        }
        moreText.setVisibility(View.VISIBLE);
        moreText.setText(object.sectionJumpTitle);
        moreText.setOnClickListener(v -> ReaderAppUtils.routeUrl(activity, object.sectionJumpUrl, object.sectionJumpTitle, ""));
    }
}
