/*
 * Wraps a loaded PPSSplashView as a SplashAd2 for the splash flow; attach defers entirely to the
 * base class, the ad reports itself as not vertical, and validity is a fixed time window measured
 * from the inherited load timestamp.
 */
package com.evveza.ad.huawei.splash;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.views.PPSSplashView;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;

public class HuaweiSplashAd extends SplashAd2<PPSSplashView> {
    public HuaweiSplashAd(PPSSplashView data, AdRequest request) {
        super(data, request);
    }

    @Override
    public void attach(ViewGroup container, SplashAdListener2 listener) {
        super.attach(container, listener);
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    /**
     * The ad is valid while under 10 seconds have passed since loadAdTime: 9999 ms after load
     * returns true, and 10000 ms returns false.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - loadAdTime < 10000;
    }

    @Override
    public void biddingSuccess(int winnerPrice) {

    }

    @Override
    public void biddingFail(int price, int winnerPrice, String resson) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillAppear(View view) {

    }

}
