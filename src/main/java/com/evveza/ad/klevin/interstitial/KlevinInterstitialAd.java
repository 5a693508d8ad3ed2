/*
 * Wraps a loaded Klevin InterstitialAd as an InsertAdObj so the shared insert-ad flow can check
 * how fresh it is and show it. show first runs the base class's show, then calls the SDK's show,
 * then attaches a listener that forwards the show, click and close events to onAdExposed,
 * onAdClick and onAdClose.
 */
package com.evveza.ad.klevin.interstitial;

import android.app.Activity;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdObj;

public class KlevinInterstitialAd extends InsertAdObj<InterstitialAd> {
    public KlevinInterstitialAd(InterstitialAd interstitialAd, AdRequest adRequest) {
        super(interstitialAd, adRequest);
    }

    @Override
    public boolean isValid() {
        // The ad stays usable for 30 minutes after load (1000 * 60 * 30 = 1,800,000 ms). An ad
        // loaded exactly 30 minutes ago is still valid because the test is <=; one loaded 31
        // minutes ago is not.
        return System.currentTimeMillis() - commonParams().loadTime() <= 1000L * 60 * 30;
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void biddingSuccess(int price) {

    }

    @Override
    public void biddingFail(int winPrice, int lossReason, String adn) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void show(Activity activity, InsertAdListener insertAdListener) {
        super.show(activity, insertAdListener);
        nativeAd.show();
        nativeAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onAdShow() {
                onAdExposed();
            }

            @Override
            public void onAdClick() {
                // The outer-class qualifier makes this call the wrapper's onAdClick rather than
                // the listener method itself.
                KlevinInterstitialAd.this.onAdClick();
            }

            @Override
            public void onAdClosed() {
                onAdClose();
            }

            @Override
            public void onAdDetailClosed(int adType) {

            }

            @Override
            public void onAdError(int errorCode, String message) {

            }
        });
    }


}
