package com.evveza.ad.vivo.splash;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.splash.VivoSplashAd;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;

/**
 * Wraps a VivoSplashAd as a SplashAd2 for the splash flow. attach defers entirely to the base
 * class, validity is a fixed ten-second window, and the bidding and lifecycle hooks do nothing.
 */
public class SplashAdWrapper extends SplashAd2<VivoSplashAd>{

    public SplashAdWrapper(VivoSplashAd splashAd, AdRequest adRequest) {
        super(splashAd, adRequest);
    }


    @Override
    public boolean isValid() {
        // The ad is valid while less than 10 * 1000 ms have passed since loadAdTime, so 9999 ms
        // gives true and 10000 ms gives false.
        return System.currentTimeMillis() - loadAdTime < 10 * 1000;
    }

    @Override
    public void attach(ViewGroup viewGroup, SplashAdListener2 splashEvent) {
        // The override adds nothing beyond what the base class already does.
        super.attach(viewGroup, splashEvent);
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    /**
     * No win or loss notice is sent to the SDK for splash ads.
     */
    @Override
    public void biddingFail(int reason, int winEcpm, String bidderName) {

    }

    @Override
    public void biddingSuccess(int ecpm) {

    }
    
    @Override
    public void destroy() {

    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
