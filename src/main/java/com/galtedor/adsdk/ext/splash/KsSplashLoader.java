/*
 * Loads a Kuaishou splash screen ad, puts its view straight into the config's container as soon as
 * it arrives, and relays its events to a SplashAdListener2. load initialises the Kuaishou SDK with
 * the app id and name, builds a scene from the numeric slot id, and requests the ad; there is no
 * separate show step. Skipping and a normal end both become a dismiss event. With the Ks switch
 * off the listener gets error 102006.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;

public class KsSplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private SplashAdListener2 listener;

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isKsEnabled()) {
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder()
                    .appId(adSlotConfig.getAppId())
                    .appName(adSlotConfig.getAppName())
                    .build());
            // The slot id must be numeric once every letter L is removed, e.g. "12345L" becomes
            // 12345; any other text makes Long.valueOf throw NumberFormatException out of load.
            KsScene scene = new KsScene.Builder(Long.valueOf(adParams.getSlotId().replace("L", ""))).build();
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    if (KsSplashLoader.this.listener != null) {
                        // The SDK's error code is passed through; the message is dropped.
                        KsSplashLoader.this.listener.onADError(errCode);
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    // This local shadows the listener field, so the callbacks reach the caller's
                    // listener through KsSplashLoader.this.
                    KsSplashScreenAd.SplashScreenAdInteractionListener listener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (KsSplashLoader.this.listener != null) {
                                KsSplashLoader.this.listener.onADClick(0, 0, 0);
                            }
                        }

                        @Override
                        public void onAdShowError(int i, String s) {

                        }

                        @Override
                        public void onAdShowStart() {
                            if (KsSplashLoader.this.listener != null) {
                                KsSplashLoader.this.listener.onADPresent(0, 0, 0);
                            }
                            // The caller's skip view becomes visible only once the ad has started
                            // showing.
                            if (adParams.getSkipView() != null) {
                                adParams.getSkipView().setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdShowEnd() {
                            if (KsSplashLoader.this.listener != null) {
                                KsSplashLoader.this.listener.onADDismissed();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {

                        }

                        @Override
                        public void onSkippedAd() {
                            // A skip sends the same dismiss event as a normal end, so the caller
                            // handles both paths alike.
                            if (KsSplashLoader.this.listener != null) {
                                KsSplashLoader.this.listener.onADDismissed();
                            }
                        }
                    };
                    View splashView = ksSplashScreenAd.getView(context, listener);
                    // Any previous content of the container is cleared before the ad view is
                    // added.
                    adParams.getContainer().removeAllViews();
                    adParams.getContainer().addView(splashView);
                    if (KsSplashLoader.this.listener != null) {
                        // Loaded is reported only after the view is already in the container, with
                        // a thirty-minute expiry on the elapsed-realtime clock and zero prices.
                        KsSplashLoader.this.listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    /**
     * Always false: load places the ad on screen as soon as it arrives, so nothing is held for
     * later.
     */
    public boolean isPreloaded() {
        return false;
    }

}
