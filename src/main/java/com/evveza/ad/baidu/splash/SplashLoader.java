/*
 * Loads a Baidu splash ad and exposes it as a SplashNativeAd that reports clicks, exposure and
 * close back through the shared ad events. loadSplash builds the request extras, creates the SDK
 * SplashAd with an interaction listener, then wraps it and calls load. The two fields are shared
 * between loadSplash and the listener callbacks, so a second loadSplash on the same loader
 * replaces both.
 */
package com.evveza.ad.baidu.splash;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.common.YYUtils;

public class SplashLoader {

    SplashNativeAd splashNativeAd;

    SplashAd splashAd;

    public void loadSplash(Context context, AdRequest adRequest, AdViewLoader adViewLoader, SplashAdEvents splashAdListener) {
        // A null context stops before any SDK object is created and reports code 0 to both onError
        // and onFail.
        if (context == null) {
            splashAdListener.onError(0, "context is null", adRequest);
            splashAdListener.onFail(0, "context is null", adRequest);
            return;
        }

        AdContentConfig adContentConfig = adRequest.contentConfig;
        int timeOut = adContentConfig.loadTimeout;

        try {
            // Non-positive timeouts become 3000 ms, and the SDK receives the value as a string
            // extra such as "3000".
            if (timeOut <= 0) {
                timeOut = 3000;
            }
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("timeout", timeOut + "");
            builder.addExtra("displayDownloadInfo", "true");
            // use_dialog_frame mirrors adRequest.downloadFrame as "true" or "false".
            if (adRequest.downloadFrame) {
                builder.addExtra("use_dialog_frame", "true");
            } else {
                builder.addExtra("use_dialog_frame", "false");
            }
            splashAd = new SplashAd(context, adContentConfig.placeId, builder.build(), new SplashInteractionListener() {
                @Override
                public void onAdClick() {
                    splashNativeAd.onAdClick();
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal and landing-page close both go through closeAd, so the close event
                    // is sent at most once.
                    closeAd();
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    //需要进行销毁
                    if (splashAd != null) {
                        splashAd.destroy();
                        splashAd = null;
                    }

                    splashAdListener.onError(0, errorMsg, adRequest);
                    splashAdListener.onFail(0, errorMsg, adRequest);
                }

                @Override
                public void onAdPresent() {
                    splashNativeAd.onAdExposed();
                }

                @Override
                public void onAdCacheSuccess() {

                }

                @Override
                public void onAdCacheFailed() {

                }

                @Override
                public void onLpClosed() {
                    closeAd();
                }

                @Override
                public void onADLoaded() {
                    String eCPMLevel = splashAd.getECPMLevel();
                    // An empty or non-numeric level gives 0, so "120" gives 120 and "abc" gives 0.
                    int ecpm = TextUtils.isEmpty(eCPMLevel) || !YYUtils.isCanParseInt(eCPMLevel) ? 0 : Integer.parseInt(eCPMLevel);

                    splashNativeAd.setEcpm(ecpm);

                    // onAdClosed is called right after onAdLoaded in the same callback.
                    splashAdListener.onAdLoaded(splashNativeAd);

                    splashAdListener.onAdClosed(splashNativeAd);
                }
            });

            // The wrapper is created after the SplashAd but before load(), so callbacks triggered
            // by loading find splashNativeAd set.
            splashNativeAd = new SplashNativeAd(splashAd, adRequest);
            splashNativeAd.setFactory(adViewLoader);
            splashNativeAd.setStyle(10);
            splashNativeAd.setMaterial(4);
            splashNativeAd.setBehavior(0);
            splashNativeAd.setCp("baidu");
            splashNativeAd.setRequestId("");

            splashAd.load();

        } catch (Exception e) {
            e.printStackTrace();
            splashAdListener.onError(0, "exception", adRequest);
            splashAdListener.onFail(0, "exception", adRequest);
        }
    }

    private void closeAd() {
        // Clearing splashNativeAd below makes any later call return here, so onAdClose fires at
        // most once per loaded ad.
        if (splashNativeAd == null) {
            return;
        }
        splashNativeAd.onAdClose();
        splashNativeAd = null;
    }
}
