/*
 * Loads a rewarded video for one slot through the Baidu SDK and relays its events to a
 * RewardAdCallback. load stores the slot config and callback in fields that the listener reads
 * later, then builds the ad, sets the app sid and starts loading; show plays it. When the SDK is
 * unavailable, the callback gets error 102006 at once and show does nothing, since no ad object
 * exists. Every event passes a price of 0, along with the slot's ad id and floor price.
 */
package com.galtedor.adsdk.ext.video;

import android.content.Context;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

/**
 * 百度激励视频广告
 * **/

public class BaiduRewardVideoLoader {
    /**
     * Replaced on each load, and the listener reads it at event time, so events from an earlier ad
     * still reach the newest callback.
     */
    private RewardAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    /**
     * Stays null until load runs with the SDK present; show checks it before playing.
     */
    private RewardVideoAd rewardVideoAd = null;

    public void load(AdSlotConfig slotConfig, RewardAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasBaiduSdk()) {
            context.getApplicationContext();
            // 获取激励视频对象
            rewardVideoAd = new RewardVideoAd(context, adInfo.getPosId(),
                    new RewardVideoAd.RewardVideoAdListener() {
                        @Override
                        public void onAdShow() {
                            if (callback != null) {
                                callback.onADShow(BaiduRewardVideoLoader.this.adInfo.getAdId(),
                                        BaiduRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            if (callback != null) {
                                callback.onADClick(BaiduRewardVideoLoader.this.adInfo.getAdId(),
                                        BaiduRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean b) {
                            if (b && callback != null) {
                                callback.onReward();
                            }
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            if (callback != null) {
                                callback.onADError(102006);
                            }
                        }

                        @Override
                        public void onVideoDownloadSuccess() {

                        }

                        @Override
                        public void onVideoDownloadFailed() {

                        }

                        @Override
                        public void playCompletion() {
                            if (callback != null) {
                                callback.onVideoComplete();
                            }
                        }

                        @Override
                        public void onAdClose(float playScale) {
                            String playScaledesc = "onAdClose: " + playScale;
                            if (callback != null) {
                                callback.onADClose();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            if (callback != null) {
                                callback.onADLoad(BaiduRewardVideoLoader.this.adInfo.getAdId(),
                                        BaiduRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                            }
                        }

                        @Override
                        public void onAdSkip(float playScale) {

                        }
                    });
            // 配置扩展参数
            rewardVideoAd.setAppSid(adInfo.getAppId());
            // Device-id reading is a global SDK setting, applied again on every load before the
            // request starts.
            MobadsPermissionSettings.setPermissionReadDeviceID(true);

            rewardVideoAd.load();
        } else {
            if (callback != null) {
                callback.onADError(102006);
            }
        }
    }

    /**
     * Only a null ad is guarded; whether the ad is ready to play is left to the SDK.
     */
    public void show() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }
}
