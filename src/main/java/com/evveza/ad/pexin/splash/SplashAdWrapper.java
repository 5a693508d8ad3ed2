/*
 * Wraps an MtSplash as a SplashAd2. attach registers the container and listener with the base
 * class, then has the SDK show the fetched splash in that container. Validity uses the long cache
 * window from MtNativeUtils, not the short one the native and reward wrappers use, and the ad is
 * always vertical. Lifecycle, destroy and bidding hooks do nothing.
 */
package com.evveza.ad.pexin.splash;

import android.view.View;
import android.view.ViewGroup;

import com.qqkj.sdk.client.MtSplash;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.mt.adapter.MtNativeUtils;

public class SplashAdWrapper extends SplashAd2<MtSplash> {


    public SplashAdWrapper(MtSplash splash, AdRequest adSlot) {
        super(splash, adSlot);
    }

    @Override
    public void attach(ViewGroup container, SplashAdListener2 events) {
        super.attach(container, events);
        // An exception from showAd is printed and not rethrown, so attach returns normally and no
        // error reaches the listener from this path.
        try {
            if (null != nativeAd) {
                nativeAd.showAd(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewWillAppear(View closeBtn) {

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

    @Override
    public void destroy() {

    }


    @Override
    public void biddingSuccess(int ecpm) {

    }


    @Override
    public void biddingFail(int ecpm, int winEcpm, String adnId) {

    }


    @Override
    public boolean isValid() {
        // Valid while age since loadAdTime is strictly below the long cache window.
        long age = System.currentTimeMillis() - loadAdTime;

        return age < MtNativeUtils.getLongCacheMillis();
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

}
