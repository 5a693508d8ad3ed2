/*
 * Loads a splash ad through the vivo SDK and reports it through SplashAdEvents. loadAd builds
 * SplashAdParams with a fetch timeout and a fixed orientation, creates the VivoSplashAd with a
 * listener, and then builds the SplashAdWrapper before starting the load. The fields wrapper and
 * splashAd are shared with the callbacks. The callbacks use wrapper without a null check, relying
 * on its assignment before splashAd.loadAd().
 */
package com.evveza.ad.vivo.splash;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.core.request.AdRequest;

public class SplashAdLoader {

    SplashAdWrapper wrapper;
    VivoSplashAd splashAd;

    
    public void loadAd(Context context, final AdRequest request, final SplashAdEvents events) {

        // A null context returns without reporting any event, and a non-Activity context throws
        // ClassCastException at the cast below.
        if (context == null) return;

        final AdContentConfig contentConfig = request.contentConfig;
        int timeout = contentConfig.loadTimeout;

        // A zero or negative loadTimeout falls back to 3000 ms.
        if (timeout <= 0) {
            timeout = 3000;
        }

        SplashAdParams adParams = new SplashAdParams.Builder(contentConfig.placeId)
                .setFetchTimeout(timeout)
                .setAppTitle("示例应用")
                .setAppDesc("做你阅读的朋友")
                .setBackUrlInfo(new BackUrlInfo("", ""))
                
                .setSplashOrientation(1)
                .build();

        splashAd = new VivoSplashAd((Activity) context, new SplashAdListener() {

            @Override
            public void onADPresent() {
                // When the ad appears, the events are told it loaded and then closed, and only
                // after that is the exposure recorded on the wrapper.
                events.onAdLoaded(wrapper);
                events.onAdClosed(wrapper);

                wrapper.onAdExposed();
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK ad is closed and the field cleared before the failure is reported, so
                // splashAd is null afterwards.
                if (splashAd != null) {
                    splashAd.close();
                    splashAd = null;
                }
                events.onError(adError.getErrorCode(), adError.getErrorMsg(), request);
                events.onFail(adError.getErrorCode(), adError.getErrorMsg(), request);
            }

            @Override
            public void onADDismissed() {
                wrapper.onAdClose();
            }

            @Override
            public void onADClicked() {
                // 广告点击的回调。
                wrapper.onAdClick();
            }
        }, adParams);

        // layoutType 2 selects layout 101, and any other value keeps 100, so a layoutType of 1
        // gives 100.
        int type = request.layoutType;
        int tagType = 100;
        if (type == 2) {
            tagType = 101;
        }

        wrapper = new SplashAdWrapper(splashAd, request);
        wrapper.setStyle(10);
        wrapper.setLayout(tagType);
        wrapper.setChildrenIndex(0);
        wrapper.setMaterial(4);
        wrapper.setBehavior(0);
        wrapper.setCp("vivo");
        wrapper.setRequestId("");
        // The ecpm is fixed at 0 because no price is read from the splash SDK ad.
        wrapper.setEcpm(0);

        splashAd.loadAd();
    }
}
