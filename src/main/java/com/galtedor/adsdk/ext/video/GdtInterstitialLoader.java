/*
 * Loads a full-screen interstitial through the GDT SDK, checks its price against the slot's floor
 * and relays events to an InterstitialAdCallback. load needs the slot's context to be an Activity;
 * if it is not, or if the SDK is absent, it reports error 102006 without making a request. Each
 * load destroys any previous ad before creating a new one. The listener reads interstitialAd,
 * adInfo and callback through the loader's fields, so the values from the latest load are the ones
 * it sees. show needs an Activity and a created ad, and does nothing otherwise.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏广告
 * **/

public class GdtInterstitialLoader {
    private InterstitialAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    private UnifiedInterstitialAD interstitialAd = null;

    public void load(AdSlotConfig slotConfig, InterstitialAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasGdtSdk()) {
            // UnifiedInterstitialAD takes an Activity, so the cast below is reached only after
            // this check passes.
            if (context instanceof Activity) {
                GDTAdSdk.init(context.getApplicationContext(), adInfo.getAppId());
                UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // Non-video ads have no video to cache, so they go straight to the pricing
                        // step; video ads reach it when the SDK calls onVideoCached.
                        if (interstitialAd.getAdPatternType() != AdPatternType.NATIVE_VIDEO) {
                            onVideoCached();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        // A positive floor turns on bidding: an ECPM strictly above the floor
                        // wins, and anything else loses, ties included. With floor 100, an ECPM of
                        // 120 wins and an ECPM of 100 loses. A floor of zero or less accepts the
                        // ad at whatever ECPM it has.
                        int winPrice;
                        if (adInfo.getFloorPrice() > 0) {
                            if (interstitialAd.getECPM() > adInfo.getFloorPrice()) {
                                // 网络竞胜
                                interstitialAd.sendWinNotification(interstitialAd.getECPM());

                                if (callback != null) {
                                    callback.onADLoad(adInfo.getAdId(),
                                            adInfo.getFloorPrice(), interstitialAd.getECPM());
                                }
                            } else {
                                // 网络竞败
                                winPrice = (int) ((1.5 + Math.random() * 0.5) * interstitialAd.getECPM());
                                // The reported winning price is the ad's own ECPM times a random
                                // factor in [1.5, 2.0), truncated to int; an ECPM of 100 gives a
                                // value from 150 to 199.
                                interstitialAd.sendLossNotification(winPrice, 1, "2");
                                // The caller hears about a loss twice for the same load: first a
                                // bid loss carrying the ECPM, then error 102006.
                                if (callback != null) {
                                    callback.onADBidLoss(adInfo.getAdId(),
                                            adInfo.getFloorPrice(), interstitialAd.getECPM());
                                }
                                if (callback != null) {
                                    callback.onADError(102006);
                                }
                            }
                        } else {
                            // 非网络竞价
                            if (callback != null) {
                                callback.onADLoad(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), interstitialAd.getECPM());
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (callback != null) {
                            // The SDK's own error code is passed through here, unlike the fixed
                            // code used on the other failure paths.
                            callback.onADError(error.getErrorCode());
                        }
                    }

                    @Override
                    public void onADOpened() {
                    }

                    @Override
                    public void onADExposure() {
                        if (callback != null) {
                            // If the ad field is null, the price falls back to 0 instead of
                            // reading ECPM.
                            if (interstitialAd != null) {
                                callback.onADShow(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), interstitialAd.getECPM());
                            } else {
                                callback.onADShow(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), 0);
                            }
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (callback != null) {
                            if (interstitialAd != null) {
                                callback.onADClick(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), interstitialAd.getECPM());
                            } else {
                                callback.onADClick(adInfo.getAdId(),
                                        adInfo.getFloorPrice(), 0);
                            }
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADClosed() {
                        if (callback != null) {
                            callback.onADClose();
                        }
                    }

                    /**
                     * 模板广告渲染成功时，会进入该状态
                     */
                    @Override
                    public void onRenderSuccess() {

                    }

                    /**
                     * 模板广告渲染失败时，会进入该状态
                     */
                    @Override
                    public void onRenderFail() {

                    }
                };

                // Closing and destroying the prior ad before replacing the field keeps at most one
                // live ad per loader.
                if (interstitialAd != null) {
                    interstitialAd.close();
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                // The listener is built before this assignment, but its callbacks read the field,
                // so they see the ad created here.
                interstitialAd = new UnifiedInterstitialAD((Activity) context, adInfo.getPosId(), listener);

                VideoOption mVideoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(adInfo.isMute()) //设置播放时是否静音
                        .build();

                interstitialAd.setVideoOption(mVideoOption);

                interstitialAd.setMinVideoDuration(0);
                interstitialAd.setMaxVideoDuration(0);
                interstitialAd.loadFullScreenAD();
            } else {
                if (callback != null) {
                    callback.onADError(102006);
                }
            }
        } else {
            if (callback != null) {
                callback.onADError(102006);
            }
        }
    }

    /**
     * Takes its own context rather than the stored one; a non-Activity context or a missing ad is
     * ignored.
     */
    public void show(Context activity) {
        if (activity instanceof Activity) {
            if (interstitialAd != null) {
                interstitialAd.showFullScreenAD((Activity) activity);
            }
        }
    }

}
