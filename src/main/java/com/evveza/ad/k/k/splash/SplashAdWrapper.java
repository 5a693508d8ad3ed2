/*
 * Adapts the SDK's SplashAd to the app's SplashAd2. attach defers entirely to the base class.
 * isValid always returns true, so unlike NativeAdWrapper this wrapper never expires by age. The
 * lifecycle, bidding and view hooks do nothing, and isVerticalAd reports false.
 */
package com.evveza.ad.k.k.splash;

import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;

public class SplashAdWrapper extends SplashAd2<SplashAd> {

    public SplashAdWrapper(SplashAd raw, AdRequest request) {
        super(raw, request);
    }

    /**
     * Adds nothing to the base attach; the content container and listener go straight through.
     */
    @Override
    public void attach(ViewGroup splashContent, final SplashAdListener2 listener) {
        super.attach(splashContent, listener);
    }

    /**
     * Always true, whatever the time since loading.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void biddingSuccess(int price) {

    }

    @Override
    public void biddingFail(int winPrice, int secPrice, String ext) {

    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void viewWillAppear(View adView) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

}
