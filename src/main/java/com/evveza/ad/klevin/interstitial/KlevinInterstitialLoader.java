/*
 * Requests one interstitial ad from the Klevin SDK for the placement named in an AdRequest and
 * reports the outcome to an InsertAdSource. On success the SDK ad is wrapped in a
 * KlevinInterstitialAd and tagged, then handed to the source, which also binds its show listener.
 * On a load error the source gets onError and then onFail with the SDK's code and message.
 */
package com.evveza.ad.klevin.interstitial;

import android.content.Context;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;

public class KlevinInterstitialLoader {

    public void loadAd(Context context, AdRequest request, InsertAdSource insertAdSource) {
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // placeId must be a numeric string. Otherwise parseLong throws NumberFormatException and
        // load is never called.
        builder.setPosId(Long.parseLong(request.contentConfig.placeId)).setAdCount(1);
        InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                KlevinInterstitialAd adObj = new KlevinInterstitialAd(interstitialAd, request);
                adObj.setStyle(11);
                adObj.setMaterial(4);
                adObj.setBehavior(0);
                adObj.setCp("youkeying");
                adObj.setRequestId("");
                // The tags are set before the source sees the object, so onAdLoaded receives the
                // final values.
                insertAdSource.onAdLoaded(adObj);
                insertAdSource.bindShowListener(adObj);
            }

            @Override
            public void onAdLoadError(int errorCode, String message) {
                insertAdSource.onError(errorCode, message, request);
                insertAdSource.onFail(errorCode, message,request);
            }
        });
    }

}
