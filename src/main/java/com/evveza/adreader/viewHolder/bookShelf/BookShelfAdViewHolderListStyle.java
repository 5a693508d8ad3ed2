/*
 * List-style bookshelf ad row; it moves the ad view from the render object's AdViewController into
 * its container, found once in instantiateUI.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evveza.ad.d.render.AdViewController;
import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * 新书架广告
 */
public class BookShelfAdViewHolderListStyle extends BaseViewHolder {

    private ViewGroup adContainer;

    public BookShelfAdViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_ad_ll, parent, false), activity);
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        adContainer = uiRoot.findViewById(R.id.ad_book_list_container_ll);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);

        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        if (object.nativeView != null) {

            AdViewController nativeView = object.nativeView;
            View adView = nativeView.adView();
            // Removes the previous ad so only the current one remains in the container.
            adContainer.removeAllViews();
            ViewParent parent = adView.getParent();
            // addView throws on a view that still has a parent, so the ad view is first taken out
            // of the container that last held it.
            if (parent != null) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(adView);
            }
            // With no nativeView on the render object, the container's earlier contents are left
            // as they were.
            adContainer.addView(adView);

        }
    }


}
