/*
 * Base for ad views built from a layout resource. Subclasses supply layoutId, onCreateView and
 * onViewCreated, and getContext and findViewById both read rootView.
 */
package com.evveza.ad.d.render.base;

import android.content.Context;
import android.view.View;

public abstract class BaseAdView {
    protected View rootView;

    public float screenSplashHeight = 0.88f;

    public int viewWidth;
    public int viewHeight;

    public Context getContext() {
        // Returns null until a subclass sets rootView; findViewById has no such test, so it needs
        // rootView to be set first.
        if (rootView == null) {
            return null;
        }

        return rootView.getContext();
    }

    public <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }

    public abstract int layoutId();

    public abstract void onCreateView();

    public abstract void onViewCreated();

    public int mState;

}
