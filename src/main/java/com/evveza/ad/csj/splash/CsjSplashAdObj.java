/*
 * Wraps a rendered SDK splash ad for the shared splash-ad base class. attach calls the base
 * attach, takes the SDK's splash view and hands the ad and view to ClickEyeManager. It then adds
 * the view to the container and forwards show, click and close callbacks to the base class's
 * exposure, click and close hooks. Bidding outcomes go back to the SDK ad as a win or loss with
 * the price. The ad counts as valid only within 10 seconds of loadAdTime, and pause, resume,
 * destroy and the view visibility hooks do nothing.
 */
package com.evveza.ad.csj.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.clickeye.ClickEyeManager;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;

import java.util.HashMap;

public class CsjSplashAdObj extends com.evveza.ad.d.h.splash.SplashAd2<CSJSplashAd> {

    public CsjSplashAdObj(CSJSplashAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void biddingSuccess(int ecpmPrice) {
        // The winning price is passed to the SDK as a double; a null ad is skipped.
        if (nativeAd != null) {
            nativeAd.win((double) ecpmPrice);
        }
    }

    @Override
    public void biddingFail(int ecpmPrice, int bidFailReason, String adnId) {
        if (nativeAd != null) {
            // Only fail reasons 0 and 1 are reported, each mapped to its own loss code string; any
            // other reason sends nothing to the SDK.
            if (bidFailReason == 0) {
                nativeAd.loss((double) ecpmPrice, "102",null);
            } else if (bidFailReason == 1) {
                nativeAd.loss((double) ecpmPrice, "201",null);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void startActivityAndFinish(Intent intent, Activity activity) {
        super.startActivityAndFinish(intent, activity);
    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis();
        // Example: 9,999 ms after loadAdTime the ad is valid, while at 10,000 ms or later it is
        // not.
        if (now - loadAdTime < 10 * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void viewWillAppear(View container) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void destroy() {
      
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void attach(ViewGroup container, SplashAdListener2 listener) {
        super.attach(container, listener);
        View splashView = nativeAd.getSplashView();
        // Without a splash view nothing is shown and no SDK listener is set, so no exposure, click
        // or close callbacks reach the base class.
        if(splashView == null){
            return;
        }
        // The cast requires the container's context to be an Activity; the click-eye setup runs
        // before the view is added to the container.
        showClickEye((Activity) container.getContext(), nativeAd, splashView);
        container.addView(splashView);
        nativeAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                onAdExposed();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                onAdClick();
                // Clicks made while ClickEyeManager reports it is showing also send a click
                // tracking event tagged with cp tt.
                if (ClickEyeManager.getInstance().isShowing()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cp", "tt");
                    AdSdk.trackBiEvent("46-1-2", "click", 0, "", params);
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                onAdClose();
            }
        });
    }

    private void showClickEye(Activity activity, CSJSplashAd ad, View view) {
        if (ad != null && view != null) {
            ad.setSplashClickEyeListener(new CSJSplashAd.SplashClickEyeListener() {
                @Override
                public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {
                    // Setting the manager to showing is what lets later splash clicks be tracked
                    // as click-eye clicks in onSplashAdClick.
                    ClickEyeManager.getInstance().setShowing(true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cp", "tt");
                    AdSdk.trackBiEvent("46-1-1", "show", 0, "", params);
                }

                @Override
                public void onSplashClickEyeClick() {

                }

                @Override
                public void onSplashClickEyeClose() {

                }
            });
            // The decor view is passed as the window root that the manager shows the splash view
            // against.
            ClickEyeManager.getInstance().show(ad, view, activity.getWindow().getDecorView());
        }
    }
}
