/*
 * Loads a rewarded video through the GDT SDK, applies a floor-price bid check and relays events to
 * a RewardAdCallback. load initializes the SDK with the slot's app id, builds the ad with volume
 * set from the slot's mute flag and requests it; show plays whatever ad the last load created.
 * Pricing happens in onVideoCached, so the caller's onADLoad arrives only after the video is
 * cached, not when the SDK's own load event fires. When the SDK is absent, the caller gets error
 * 102006 and no ad is created.
 */
package com.galtedor.adsdk.ext.video;

import android.content.Context;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通激励视频广告
 * **/

public class GdtRewardVideoLoader {
    /**
     * Overwritten by every load and read by the listener when events arrive, so a newer load
     * redirects the events of an older ad.
     */
    private RewardAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    private RewardVideoAD rewardVideoAd = null;

    public void load(AdSlotConfig slotConfig, RewardAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasGdtSdk()) {
            GDTAdSdk.init(context.getApplicationContext(), adInfo.getAppId());
            RewardVideoADListener listener = new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                }

                @Override
                public void onVideoCached() {
                    int winPrice;
                    // Worked case: with floor 50, an ECPM of 80 sends a win notice at 80 and
                    // onADLoad with 80, while an ECPM of 50 takes the loss branch. A floor of 0
                    // skips bidding entirely.
                    if (adInfo.getFloorPrice() > 0) {
                        if (rewardVideoAd.getECPM() > adInfo.getFloorPrice()) {
                            // 网络竞胜
                            rewardVideoAd.sendWinNotification(rewardVideoAd.getECPM());

                            if (callback != null) {
                                callback.onADLoad(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), rewardVideoAd.getECPM());
                            }
                        } else {
                            // 网络竞败
                            winPrice = (int) ((1.5 + Math.random() * 0.5) * rewardVideoAd.getECPM());
                            // The reported winning price is the ECPM times a random factor in
                            // [1.5, 2.0), truncated; an ECPM of 80 gives 120 to 159.
                            rewardVideoAd.sendLossNotification(winPrice, 1, "2");
                            // The caller sees a bid loss followed by error 102006 for the same
                            // load.
                            if (callback != null) {
                                callback.onADBidLoss(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), rewardVideoAd.getECPM());
                            }
                            if (callback != null) {
                                callback.onADError(102006);
                            }
                        }
                    } else {
                        // 非网络竞价
                        if (callback != null) {
                            callback.onADLoad(adInfo.getAdId(),
                                    adInfo.getFloorPrice(), rewardVideoAd.getECPM());
                        }
                    }
                }

                @Override
                public void onADShow() {
                    if (callback != null) {
                        // A null ad falls back to a price of 0, and the same guard is used for
                        // clicks.
                        if (rewardVideoAd != null) {
                            callback.onADShow(adInfo.getAdId(),
                                    adInfo.getFloorPrice(), rewardVideoAd.getECPM());
                        } else {
                            callback.onADShow(adInfo.getAdId(),
                                    adInfo.getFloorPrice(), 0);
                        }
                    }
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    if (callback != null) {
                        callback.onReward();
                    }
                }

                @Override
                public void onADClick() {
                    if (callback != null) {
                        if (rewardVideoAd != null) {
                            callback.onADClick(adInfo.getAdId(),
                                    adInfo.getFloorPrice(), rewardVideoAd.getECPM());
                        } else {
                            callback.onADClick(adInfo.getAdId(),
                                    adInfo.getFloorPrice(), 0);
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (callback != null) {
                        callback.onVideoComplete();
                    }
                }

                @Override
                public void onADClose() {
                    if (callback != null) {
                        callback.onADClose();
                    }
                }

                @Override
                public void onError(AdError error) {
                    if (callback != null) {
                        callback.onADError(error.getErrorCode());
                    }
                }
            };

            // The last argument turns volume on unless the slot is marked mute.
            rewardVideoAd = new RewardVideoAD(context, adInfo.getPosId(), listener, !adInfo.isMute());

            rewardVideoAd.loadAD();
        } else {
            if (callback != null) {
                callback.onADError(102006);
            }
        }
    }

    /**
     * Only a null ad is guarded; calling this before the cached callback leaves readiness to the
     * SDK.
     */
    public void show() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        }
    }
}
