package com.evveza.ad.core.model.common.base;

import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.request.AdRequest;

public abstract class AbstractAdObject<T> implements AdItem, AdCommonParams {
    public AbstractAdObject(T nativeAd, AdRequest nativeAdSlot) {
    }
}
