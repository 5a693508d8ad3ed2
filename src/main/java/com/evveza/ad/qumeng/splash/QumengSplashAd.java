/*
 * Wraps a loaded IMultiAdObject as a SplashAd2 for the shared splash flow. attach runs the base
 * attach, then lets the SDK draw the splash into the given container and maps its events onto the
 * base hooks. Time-over and skip both close the ad, while click and show report click and
 * exposure. isValid allows 30 minutes from loadAdTime, and the ad reports itself as not vertical.
 */
package com.evveza.ad.qumeng.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qumeng.advlib.core.IMultiAdObject;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.core.request.AdRequest;

/**
 * @Description: Qumeng 开屏
 */
public class QumengSplashAd extends SplashAd2<IMultiAdObject> {

    public QumengSplashAd(IMultiAdObject ad, AdRequest adRequest) {
        super(ad , adRequest);
    }

    @Override
    public void biddingFail(int lossEcpm, int code, String reason) {

    }

    @Override
    public void biddingSuccess(int winEcpm) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public boolean isValid() {
        // This is the same 1,800,000 ms limit as the reward ad: the ad is valid at 29 minutes and
        // expired from exactly 30 minutes on.
        return System.currentTimeMillis() - loadAdTime < 30 * 60 * 1000;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void attach(ViewGroup container, SplashAdListener2 adListener) {
        super.attach(container, adListener);
        // nativeAd is used directly here, so attach needs an ad built from a non-null response,
        // which SplashAdLoader ensures by returning early on null.
        nativeAd.showSplashView(container, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onObTimeOver() {
                onAdClose();
            }

            @Override
            public void onObSkip() {
                onAdClose();
            }

            @Override
            public void onObClicked() {
                //点击广告的事件
                onAdClick();
            }

            @Override
            public void onObShow() {
                //展现广告的事件
                onAdExposed();
            }
        });
    }

    @Override
    public void startActivityAndFinish(Intent finishIntent, Activity activity) {
        super.startActivityAndFinish(finishIntent, activity);
    }
}
