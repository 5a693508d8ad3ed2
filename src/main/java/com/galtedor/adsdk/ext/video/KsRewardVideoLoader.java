/*
 * Loads a rewarded video through the Kuaishou SDK and relays its events to a RewardAdCallback.
 * load initializes the SDK, parses the slot's position id into a scene and keeps the first ad from
 * the result. show attaches the interaction listener and plays the ad with a config chosen by
 * orientation. Because the listener is set only in show, calling show before a successful load
 * does nothing. Every price sent to the caller is 0.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.List;

/**
 * 快手激励视频广告
 * **/

public class KsRewardVideoLoader {
    private RewardAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    private KsRewardVideoAd rewardVideoAd = null;

    public void load(AdSlotConfig slotConfig, RewardAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasKsSdk()) {
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder().appId(adInfo.getAppId()).appName(adInfo.getAppName()).build());
            // Removing every "L" lets ids like "12345L" parse; any other non-numeric text makes
            // Long.valueOf throw NumberFormatException.
            KsScene scene = new KsScene.Builder(Long.valueOf(adInfo.getPosId().replace("L",""))).build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (callback != null) {
                        // The SDK's error code is passed straight to the caller.
                        callback.onADError(i);
                    }
                }

                @Override
                public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // A null or empty list leaves the ad null and sends the caller no event at
                    // all.
                    if (list != null && list.size() > 0) {
                        rewardVideoAd = list.get(0);
                        if (callback != null) {
                            callback.onADLoad(KsRewardVideoLoader.this.adInfo.getAdId(),
                                    KsRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onADError(102006);
            }
        }
    }

    public void show(Context context) {
        if (rewardVideoAd == null) return;
        if (context instanceof Activity) {
            // Set on every show, so events go to the callback stored by the last load.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onPageDismiss() {
                    if (callback != null) {
                        callback.onADClose();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayEnd() {
                    if (callback != null) {
                        callback.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    if (callback != null) {
                        callback.onADShow(KsRewardVideoLoader.this.adInfo.getAdId(),
                                KsRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                    }
                }

                @Override
                public void onVideoSkipToEnd(long l) {

                }

                @Override
                public void onRewardVerify() {
                    if (callback != null) {
                        callback.onReward();
                    }
                }

                @Override
                public void onRewardStepVerify(int i, int i1) {

                }

                @Override
                public void onExtraRewardVerify(int i) {

                }

                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.onADClick(KsRewardVideoLoader.this.adInfo.getAdId(),
                                KsRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                    }
                }
            });
            KsVideoPlayConfig ksVideoPlayConfig = null;
            // Orientation 1 applies the mute flag, orientation 2 sets only landscape, and any
            // other value passes a null config.
            if (adInfo.getOrientation() == 1) {
                ksVideoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!adInfo.isMute()).build();
            } else if (adInfo.getOrientation() == 2) {
                ksVideoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
            }
            rewardVideoAd.showRewardVideoAd((Activity) context, ksVideoPlayConfig);
        }
    }
}
