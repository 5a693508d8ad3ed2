package com.evveza.ad.core.obj.common;

import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.request.AdRequest;

public abstract class AdObj<T> implements BaseAd, AdCommonParams {
    public AdObj(T nativeAd, AdRequest nativeAdSlot) {
    }
}
