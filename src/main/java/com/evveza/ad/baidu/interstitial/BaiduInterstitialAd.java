/*
 * Wraps a loaded SDK express interstitial as an InsertAdObj so the shared insert-ad code can bid
 * on, show, check and release it. Each override forwards to the wrapped nativeAd field kept by the
 * base.
 */
package com.evveza.ad.baidu.interstitial;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdObj;
import com.evveza.ad.core.request.AdRequest;

public class BaiduInterstitialAd extends InsertAdObj<ExpressInterstitialAd> {
    public BaiduInterstitialAd(ExpressInterstitialAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void biddingFail(int price, int winnerPrice, String winnerSource) {
        // Only winnerPrice 0 or 1 reaches the SDK, each as its own fixed reason string; any other
        // value sends no loss notice.
        if (winnerPrice == 0) {
            nativeAd.biddingFail("203");
        } else if (winnerPrice == 1) {
            nativeAd.biddingFail("900");
        }
    }

    @Override
    public void biddingSuccess(int price) {
        // The price goes to the SDK as its decimal string, so 150 is sent as "150".
        nativeAd.biddingSuccess(String.valueOf(price));
    }

    @Override
    public void show(Activity activity, InsertAdListener listener) {
        // The base show runs first with the listener, and only then does the SDK show the ad on
        // the given activity.
        super.show(activity, listener);
        nativeAd.show(activity);
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public boolean isValid() {
        // valid for 30 minutes after loading
        return System.currentTimeMillis() - commonParams().loadTime() <= 1800000L;
    }
}
