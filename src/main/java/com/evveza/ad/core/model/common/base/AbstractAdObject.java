package com.evveza.ad.core.model.common.base;

import com.evveza.ad.core.obj.common.AdObj;
import com.evveza.ad.core.request.AdRequest;

/**
 * An ad object that is rendered into a view, see AdItem. Layout and children index are set by the
 * slot manager when it places the ad.
 */
public abstract class AbstractAdObject<T> extends AdObj<T> implements AdItem {
    protected int layout;
    protected int childrenIndex;

    public AbstractAdObject(T nativeAd, AdRequest nativeAdSlot) {
        super(nativeAd, nativeAdSlot);
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public int getChildrenIndex() {
        return childrenIndex;
    }

    @Override
    public void setChildrenIndex(int index) {
        this.childrenIndex = index;
    }
}
