/*
 * Adapts the SDK's SplashAd to SplashAd2. attach runs the base-class attach and then shows the
 * loaded SDK ad inside the container. The ad stays valid until GalteDorAdUtils.longCacheMillis has
 * passed since loadAdTime. It always reports vertical, and its visibility, lifecycle and bidding
 * hooks do nothing.
 */
package com.evveza.ad.galtedor.splash;

import android.view.View;
import android.view.ViewGroup;

import com.galtedor.adsdk.splash.SplashAd;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.k.galtedor.GalteDorAdUtils;

public class MapleSplashAd extends SplashAd2<SplashAd> {

    public MapleSplashAd(SplashAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void attach(ViewGroup container, SplashAdListener2 listener) {
        super.attach(container, listener);
        // SplashLoader loads with loadAdOnly, so nothing is displayed until this call.
        nativeAd.showAd(container);
    }

    @Override
    public void biddingSuccess(int winEcpm) {

    }

    @Override
    public void biddingFail(int earnPrice, int type, String cp) {

    }

    @Override
    public boolean isValid() {
        // The check is strict, so the ad is already invalid at exactly the cache window.
        return (System.currentTimeMillis() - loadAdTime) < GalteDorAdUtils.longCacheMillis();
    }

    @Override
    public void viewWillAppear(View container) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public boolean isVerticalAd() {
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
}
