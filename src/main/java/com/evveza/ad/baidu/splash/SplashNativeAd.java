/*
 * Adapts a Baidu SplashAd to the app's SplashAd2 base. Attaching shows the SDK ad in the given
 * container and destroy releases it. Bidding results and the hand-off to the next activity pass
 * straight through to the SDK, while pause, resume and the view visibility hooks do nothing.
 */
package com.evveza.ad.baidu.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.baidu.BaiduNativeUtils;

public class SplashNativeAd extends SplashAd2<SplashAd> {

    public SplashNativeAd(SplashAd ad, AdRequest adRequest) {
        super(ad, adRequest);
    }

    @Override
    public void attach(ViewGroup adContainerView, SplashAdListener2 listener) {
        // The base attach runs first, then the SDK renders into the same container.
        super.attach(adContainerView, listener);
        nativeAd.show(adContainerView);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public boolean isVerticalAd() {
        // Splash ads are always reported as vertical, whatever the creative's size.
        return true;
    }

    @Override
    public void viewWillAppear(View container) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public boolean isValid() {
        // Validity uses the common load time and the long cache timeout, unlike the portrait-video
        // ad, which uses the short one.
        return System.currentTimeMillis() - commonParams().loadTime() < BaiduNativeUtils.getCacheTimeoutLong();
    }

    @Override
    public void startActivityAndFinish(Intent intent, Activity container) {
        // The SDK gets the intent together with the container's finish method as a callback, so
        // the SDK decides when the splash activity finishes.
        nativeAd.finishAndJump(intent, container::finish);
    }

    @Override
    public void biddingSuccess(int comparePrice) {
        nativeAd.biddingSuccess(String.valueOf(comparePrice));
    }

    @Override
    public void biddingFail(int price, int lossReason, String message) {
        // Same mapping as the portrait-video ad: reasons 0 and 1 each send a fixed code, and other
        // reasons send nothing.
        if (lossReason == 0) {
            nativeAd.biddingFail("203");
        } else if (lossReason == 1) {
            nativeAd.biddingFail("900");
        }
    }

}
