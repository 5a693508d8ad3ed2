/*
 * Creates an SDK SplashAd in load-only mode and a MapleSplashAd wrapper around it, and keeps both
 * in fields that the listener reads. On load, adEvents gets the wrapper through onAdLoaded and
 * then onAdClosed. Present, dismiss and click events go to the wrapper, and no-ad or error calls
 * onError and then onFail. Display happens later, when the caller attaches the wrapper.
 */
package com.evveza.ad.galtedor.splash;

import android.content.Context;

import com.galtedor.adsdk.splash.SplashAd;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;

public class SplashLoader {
    SplashAd splashAd;
    /**
     * The listener reads this field when each event arrives; each load call replaces it.
     */
    MapleSplashAd splashAdWrapper;

    public void load(Context context, AdRequest request, AdViewLoader loader, SplashAdEvents adEvents) {
        SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {
            @Override
            public void onADTick(long millisLeft) {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // expireTimestamp is not used; validity comes from MapleSplashAd.isValid.
                adEvents.onAdLoaded(splashAdWrapper);
                adEvents.onAdClosed(splashAdWrapper);
            }

            @Override
            public void onADPresent() {
                splashAdWrapper.onAdExposed();
            }

            @Override
            public void onADDismissed() {
                splashAdWrapper.onAdClose();
            }

            @Override
            public void onNoAD() {
                adEvents.onError(0, "", request);
                adEvents.onFail(0, "", request);
            }

            @Override
            public void onADClicked() {
                splashAdWrapper.onAdClick();
            }

            @Override
            public void onADError(int code) {
                // onError always gets 0, while onFail gets the SDK error code.
                adEvents.onError(0, "", request);
                adEvents.onFail(code, "", request);
            }
        };
        AdContentConfig adContentConfig = request.contentConfig;
        splashAd = new SplashAd(context,
                String.valueOf(request.contentConfig.siteId),
                null,
                adContentConfig.appKey,
                adContentConfig.placeId,
                listener);
        // Loads the ad without showing it; MapleSplashAd.attach shows it later.
        splashAd.loadAdOnly();
        splashAdWrapper = new MapleSplashAd(splashAd, request);
        splashAdWrapper.setFactory(loader);
        splashAdWrapper.setStyle(10);
        splashAdWrapper.setMaterial(4);
        splashAdWrapper.setBehavior(0);
        splashAdWrapper.setCp("galtedor");
        splashAdWrapper.setRequestId("");
        splashAdWrapper.setEcpm(0);
    }
}
