package com.evveza.ad.core.model.common.base;

import android.view.View;

import com.evveza.ad.core.ad.BaseAd;

/**
 * An ad that is rendered into a view: it follows the view's lifecycle and knows the layout it is
 * placed in and its index among the ads sharing that layout.
 */
public interface AdItem extends BaseAd {

    void pause();

    void resume();

    void viewAppear();

    void viewWillAppear(View view);

    void viewWillDisappear();

    int getLayout();

    void setLayout(int layout);

    int getChildrenIndex();

    void setChildrenIndex(int index);
}
