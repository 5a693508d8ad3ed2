/*
 * Requests a splash ad from the SDK's SplashAd and adapts it for a SplashAdEvents listener. load
 * builds the fetch params, creates the SplashAd with a listener that forwards SDK events, and then
 * builds and tags a SplashAdWrapper. The SplashAd and the wrapper are kept in fields. The
 * callbacks read the adWrapper field when they run, so a later load on the same loader changes
 * which wrapper earlier callbacks reach.
 */
package com.evveza.ad.k.k.splash;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.core.request.AdRequest;

public class SplashAdLoader {

    /**
     * Both fields are overwritten on every load call.
     */
    SplashAd splashAd;
    SplashAdWrapper adWrapper;

    public void load(Context activity, AdRequest request, SplashAdEvents listener) {
        // A zero or negative configured timeout falls back to 3000, and any positive value passes
        // through unchanged. For example, -1 becomes 3000 and 5000 stays 5000.
        int fetchTimeout = request.contentConfig.loadTimeout;
        if (fetchTimeout <= 0) {
            fetchTimeout = 3000;
        }
        SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(fetchTimeout)
                .setShowPreLoadPage(false).setTitle("示例应用").setDesc("做你阅读的朋友")
                .build();
        // The Context must actually be an Activity, or this cast throws ClassCastException.
        splashAd = new SplashAd((Activity) activity, request.contentConfig.placeId, new ISplashAdListener() {
            @Override public void onAdShow(String info) {

            }

            @Override
            public void onAdShow() {
                listener.onAdLoaded(adWrapper);
                listener.onAdClosed(adWrapper);
                adWrapper.onAdExposed();
            }

            @Override
            public void onAdFailed(String msg) {

            }

            @Override
            public void onAdFailed(int code, String msg) {
                listener.onError(code, msg, request);
            }

            @Override
            public void onAdDismissed() {
                adWrapper.onAdClose();
            }

            @Override
            public void onAdClick() {
                adWrapper.onAdClick();
            }
        }, splashAdParams);
        // Layout id depends on the request's layout mode
        int layout = request.layoutType == 2 ? 101 : 100;

        // The wrapper is built after the SplashAd because it wraps that instance.
        adWrapper = new SplashAdWrapper(splashAd, request);
        adWrapper.setStyle(10);
        // A layoutType of 2 gives layout 101; any other value, 0 included, gives 100.
        adWrapper.setLayout(layout);
        adWrapper.setChildrenIndex(0);
        adWrapper.setMaterial(4);
        adWrapper.setBehavior(0);
        adWrapper.setCp("oppo");
        adWrapper.setRequestId("");
        adWrapper.setEcpm(0);
    }
}
