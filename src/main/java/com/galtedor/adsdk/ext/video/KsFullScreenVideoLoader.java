/*
 * Loads a full-screen video through the Kuaishou SDK and relays its events to an
 * InterstitialAdCallback. load initializes the SDK, turns the slot's position id into a numeric
 * scene and keeps the first ad returned. show attaches the interaction listener and plays the ad
 * with a config built from the slot's orientation and mute flag. show needs a loaded ad and an
 * Activity and otherwise does nothing. Every price sent to the caller is 0.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.List;

/**
 * 快手全屏视频广告
 * **/

public class KsFullScreenVideoLoader {
    private InterstitialAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    private KsFullScreenVideoAd fullScreenVideoAd = null;

    public void load(AdSlotConfig slotConfig, InterstitialAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasKsSdk()) {
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder().appId(adInfo.getAppId()).appName(adInfo.getAppName()).build());
            // Every "L" is removed before parsing, so "12345L" becomes 12345; anything else that
            // is not a plain long makes Long.valueOf throw NumberFormatException.
            KsScene scene = new KsScene.Builder(Long.valueOf(adInfo.getPosId().replace("L",""))).build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (callback != null) {
                        // The SDK's own error code is passed through here, unlike the missing-SDK
                        // path below.
                        callback.onADError(i);
                    }
                }

                @Override
                public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                    // A null or empty list produces no callback, so the caller hears neither a
                    // load nor an error.
                    if (adList != null && adList.size() > 0) {
                        // Only the first ad is kept; any others in the list are dropped.
                        fullScreenVideoAd = adList.get(0);
                        if (callback != null) {
                            callback.onADLoad(KsFullScreenVideoLoader.this.adInfo.getAdId(),
                                    KsFullScreenVideoLoader.this.adInfo.getFloorPrice(), 0);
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

    /**
     * The interaction listener is attached only here, so nothing about display reaches the caller
     * until show runs.
     */
    public void show(Context context) {
        if (fullScreenVideoAd == null) return;
        if (context instanceof Activity) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.onADClick(KsFullScreenVideoLoader.this.adInfo.getAdId(),
                                KsFullScreenVideoLoader.this.adInfo.getFloorPrice(), 0);
                    }
                }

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
                public void onVideoPlayStart() {
                    if (callback != null) {
                        callback.onADShow(KsFullScreenVideoLoader.this.adInfo.getAdId(),
                                KsFullScreenVideoLoader.this.adInfo.getFloorPrice(), 0);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (callback != null) {
                        callback.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    // Skipping is reported through onSkipped, which the rewarded loaders do not
                    // use.
                    if (callback != null) {
                        callback.onSkipped();
                    }
                }
            });
            KsVideoPlayConfig ksVideoPlayConfig = null;
            // Orientation 2 asks for landscape and orientation 1 for the default layout; both turn
            // sound on unless the slot is muted, and any other value sends a null config to the
            // SDK.
            if (adInfo.getOrientation() == 1) {
                ksVideoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!adInfo.isMute()).build();
            } else if (adInfo.getOrientation() == 2) {
                ksVideoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).videoSoundEnable(!adInfo.isMute()).build();
            }
            fullScreenVideoAd.showFullScreenVideoAd((Activity) context, ksVideoPlayConfig);
        }
    }

}
