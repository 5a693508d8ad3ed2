/*
 * Wraps a loaded SDK interstitial so the ad framework can show it, check it, release it and report
 * bidding results back to the SDK. The loader builds it around the SDK object and sets its price
 * once rendering succeeds.
 */
package com.evveza.ad.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdObj;

public class InterstitialAdAdapter extends InsertAdObj<UnifiedInterstitialAD> {
    public InterstitialAdAdapter(UnifiedInterstitialAD data, AdRequest adRequest) {
        super(data, adRequest);
    }

    @Override
    public void destroy() {
        nativeAd.destroy();

    }

    @Override
    public boolean isValid() {
        return nativeAd.isValid();
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void biddingFail(int ecpm, int errorCode, String adnId) {
        if(errorCode == 0){
            nativeAd.sendLossNotification(ecpm, 1, "" );
        }else if(errorCode == 1){
            nativeAd.sendLossNotification(ecpm, 2, "" );
        }

    }

    @Override
    public void biddingSuccess(int ecpm) {
        nativeAd.sendWinNotification(this.ecpm);
    }

    @Override
    public void show(Activity activity, InsertAdListener listener) {
        // The base show runs before the SDK call. Display mode 2 picks the full-screen form, and
        // any other mode picks the regular popup.
        super.show(activity, listener);
        if (commonParams().getSlot().displayMode == 2) {
            nativeAd.showFullScreenAD(activity);
        } else {
            nativeAd.show(activity);
        }
    }
}
