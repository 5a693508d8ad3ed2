/*
 * Fetches one splash ad for the request's placeId without showing it. After the Activity check it
 * creates an MtSplash with a listener, wraps it in a SplashAdWrapper and calls fetchOnly; display
 * happens later through SplashAdWrapper.attach. Load results go to SplashAdEvents, while click,
 * dismiss and exposure go to the wrapper. loadCount lets only the first onAdLoaded through, and
 * later load calls on the same loader do not reset it.
 */
package com.evveza.ad.pexin.splash;

import android.app.Activity;
import android.content.Context;

import com.qqkj.sdk.client.MtError;
import com.qqkj.sdk.client.MtSplash;
import com.qqkj.sdk.client.MtSplashListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;

public class SplashLoader {
    MtSplash splash;
    SplashAdWrapper splashAd;
    int loadCount = 0;

    public void load(final Context context, final AdRequest adSlot, final AdViewLoader factory, final SplashAdEvents events) {

        // A null context also fails instanceof and is reported here with code 0.
        if (!(context instanceof Activity)) {
            events.onError(0, "context null", adSlot);
            events.onFail(0, "context null", adSlot);
            return;
        }

        splash = new MtSplash((Activity) context, adSlot.contentConfig.placeId, new MtSplashListener() {
            @Override
            public void onAdLoaded() {
                //只接受第一次加载回调
                if (loadCount >= 1) {
                    // A repeated load callback is reported as error 10086 and does not reach
                    // onAdLoaded again.
                    events.onError(10086, "pexin onAdLoaded more than one time", adSlot);
                    return;
                }
                loadCount++;
                if (events != null) {
                    events.onAdLoaded(splashAd);
                    // onAdClosed is sent right after onAdLoaded in the same callback, both with
                    // the wrapper.
                    events.onAdClosed(splashAd);
                }
            }

            @Override
            public void onPresented() {

            }

            @Override
            public void onClicked() {
                if (splashAd != null) {
                    splashAd.onAdClick();
                }
            }

            @Override
            public void onTick(long sec) {
            }

            @Override
            public void onFailed(MtError error) {
                if (events != null) {
                    // Load failures reach both onError and onFail with the SDK's code and message.
                    events.onError(error.getErrorCode(), error.getErrorMessage(), adSlot);
                    events.onFail(error.getErrorCode(), error.getErrorMessage(), adSlot);
                }
            }

            @Override
            public void onDismiss() {
                if (splashAd != null) {
                    splashAd.onAdClose();
                }
            }

            @Override
            public void onExposed() {
                if (splashAd != null) {
                    splashAd.onAdExposed();
                }
            }

        });

        // The wrapper must exist before fetchOnly so that onClicked, onDismiss and onExposed have
        // a target; those callbacks do nothing while it is null.
        splashAd = new SplashAdWrapper(splash, adSlot);
        splashAd.setFactory(factory);
        splashAd.setStyle(10);
        splashAd.setMaterial(4);
        splashAd.setBehavior(0);
        splashAd.setCp("pexin");
        splashAd.setEcpm(0);

        // Display is left to SplashAdWrapper.attach, which calls showAd on this same MtSplash.
        splash.fetchOnly();
    }

}
