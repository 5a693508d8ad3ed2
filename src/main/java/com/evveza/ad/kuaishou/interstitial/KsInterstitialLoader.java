/*
 * Requests one interstitial ad from the SDK for the request's placement and hands it to
 * InsertAdSource. On success it wraps the first ad and tags it with style, material, behavior,
 * ecpm and source name. It then calls onAdLoaded followed by bindShowListener. SDK errors and
 * empty results reach the source as onFail then onError.
 */
package com.evveza.ad.kuaishou.interstitial;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.core.request.AdRequest;

import java.util.List;

public class KsInterstitialLoader {

    public void loadAd(final AdRequest request, final InsertAdSource source) {
        // Long.parseLong throws NumberFormatException before any SDK call if placeId is not a
        // decimal long.
        KsScene scene = new KsScene.Builder(Long.parseLong(request.contentConfig.placeId))
                .adNum(1).build();

        // With no load manager nothing is requested, and the source gets error code 0.
        if (KsAdSDK.getLoadManager() == null) {
            source.onError(0, "null obj", request);
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                source.onFail(code, msg, request);
                source.onError(code, msg, request);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                // adNum(1) asks for a single ad, so only the first element is used. A null or
                // empty list is reported as list null with code 0.
                if (list != null && list.size() > 0) {
                    KsInterstitialAd ks = list.get(0);
                    KsInterstitialAdWrapper ksInsertAdWrapper  = new KsInterstitialAdWrapper(ks, request);
                    ksInsertAdWrapper.setStyle(13);
                    ksInsertAdWrapper.setMaterial(4);
                    ksInsertAdWrapper.setBehavior(0);
                    ksInsertAdWrapper.setEcpm(ks.getECPM());
                    ksInsertAdWrapper.setCp("kuaishou");
                    ksInsertAdWrapper.setRequestId("");
                    source.onAdLoaded(ksInsertAdWrapper);
                    source.bindShowListener(ksInsertAdWrapper);
                    return;
                }
                source.onFail(0, "list null", request);
                source.onError(0, "list null", request);
            }
        });
    }
}
