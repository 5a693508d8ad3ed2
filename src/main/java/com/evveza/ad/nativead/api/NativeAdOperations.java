package com.evveza.ad.nativead.api;

import com.evveza.ad.d.h.nativead.NativeAd2;

/**
 * 原生广告可提供的操作
 *
 */
public interface NativeAdOperations extends NativeAd2 {
    /**
     * 广告曝光
     */
    void exposeAd();

    /**
     * 广告点击
     */
    void clickAd();

    /**
     * 获取落地页地址
     */
    String getLandingUrl();
}
