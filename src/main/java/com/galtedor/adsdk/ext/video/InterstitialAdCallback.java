/*
 * Events that interstitial and full-screen loaders send to their callers; those loaders put the
 * slot's floor price in vendorId and pass 0 for ecpm when there is no price.
 */
package com.galtedor.adsdk.ext.video;

/** 插屏广告回调 */
public interface InterstitialAdCallback {

    void onADLoad(int adId, int vendorId, int ecpm);

    void onADClick(int adId, int vendorId, int ecpm);

    void onADShow(int adId, int vendorId, int ecpm);

    /** 广告关闭*/
    void onADClose();

    /** 广告报错*/
    void onADError(int code);

    /** 竞败回调*/
    void onADBidLoss(int adId, int vendorId, int ecpm);

    void onSkipped();

    void onVideoComplete();

}
