/*
 * Events that rewarded-video loaders send to their callers; those loaders put the slot's floor
 * price in vendorId and pass 0 for ecpm when there is no price.
 */
package com.galtedor.adsdk.ext.video;

/** 激励广告回调 */
public interface RewardAdCallback {

    void onADLoad(int adId, int vendorId, int ecpm);

    void onADShow(int adId, int vendorId, int ecpm);

    void onADClick(int adId, int vendorId, int ecpm);

    /** 广告可以领取奖励调用，可以发放奖励 */
    void onReward();

    /** 广告播放完成时调用*/
    void onVideoComplete();

    void onADClose();

    void onADError(int code);

    /** 竞败回调*/
    void onADBidLoss(int adId, int vendorId, int ecpm);
}
