/*
 * Wraps a loaded SDK splash ad so the framework can attach it to a container and report bidding
 * results. Most lifecycle hooks are empty. The work is in attach, which runs the base attach and
 * then puts the ad into the container. Unlike the interstitial and reward adapters, biddingFail
 * passes the framework's code and adnId to the SDK unchanged.
 */
package com.evveza.ad.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.splash.SplashAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.gdt.confirm.GdtDownloadConfirm;

public class SplashAdAdapter extends SplashAd2<SplashAD> implements SplashAdInteractor {

    public SplashAdAdapter(SplashAD data, AdRequest adRequest) {
        super(data, adRequest);
    }

    @Override
    public void viewWillAppear(View decorView) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return nativeAd.isValid();
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void biddingFail(int ecpm, int errorCode, String adnId) {
        nativeAd.sendLossNotification(ecpm, errorCode, adnId);
    }

    @Override
    public void biddingSuccess(int ecpm) {
        nativeAd.sendWinNotification(ecpm);
    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void startActivityAndFinish(Intent intent, Activity activity) {
        super.startActivityAndFinish(intent, activity);

    }

    @Override
    public void attach(ViewGroup container, final SplashAdListener2 listener) {
        super.attach(container, listener);
        // Layout 101 shows the full-screen form, and any other layout shows the regular splash in
        // the same container.
        if(getLayout() == 101){
            nativeAd.showFullScreenAd(container);
        }else{
            nativeAd.showAd(container);
        }

        // The download confirmation is wired only after showing, and only when the slot asks for a
        // download frame and the content config shows the popup.
        if (getSlot().downloadFrame && getSlot().contentConfig.isShowDlPopup()) {
            nativeAd.setDownloadConfirmListener(GdtDownloadConfirm.downloadConfirmListener);
        }
    }
}
