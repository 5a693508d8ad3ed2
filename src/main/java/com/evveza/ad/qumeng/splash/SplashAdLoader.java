/*
 * Requests one splash ad for the place ID in adRequest.contentConfig and reports through
 * SplashAdEvents. The parameters are built first, with a load listener that wraps a non-null
 * result in a QumengSplashAd carrying adViewLoader as its factory plus fixed tags. Only then is
 * the request created from the AiClkAdManager singleton and started with invokeADV.
 */
package com.evveza.ad.qumeng.splash;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;

/**
 * @Description: Qumeng 开屏
 */
public class SplashAdLoader {
    /**
     * Requests one splash ad for the configured slot. Every failure path reports onError and
     * then onFail, both with code 0. The result arrives later through the listener.
     */
    public void loadSplash(AdRequest adRequest, AdViewLoader adViewLoader, SplashAdEvents events) {
        String spaceId = adRequest.contentConfig.placeId;

        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(spaceId)
                // 开屏广告类型
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject response) {
                        // A load callback that delivers no object counts as a failure.
                        if (response == null) {
                            events.onError(0, "response null" , adRequest);
                            events.onFail(0, "response null" , adRequest);
                            return;
                        }
                        // adViewLoader is stored as the ad's factory before the ad reaches
                        // events.onAdLoaded.
                        QumengSplashAd classifyAd = new QumengSplashAd(response , adRequest);
                        classifyAd.setFactory(adViewLoader);
                        classifyAd.setStyle(10);
                        classifyAd.setMaterial(4);
                        classifyAd.setBehavior(0);
                        classifyAd.setCp("qtt");
                        classifyAd.setRequestId("");
                        // The eCPM is read from the SDK response, while the other setters apply
                        // constant tags for this network's splash ads.
                        classifyAd.setEcpm(response.getECPM());
                        events.onAdLoaded(classifyAd);
                        events.onAdClosed(classifyAd);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        events.onError(0, reason , adRequest);
                        events.onFail(0, reason , adRequest);
                    }
                })
                .build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // If the manager yields no request, the failure is reported at once and invokeADV is never
        // reached, so no load starts and the load listener built above is never used.
        if (multiAdRequest == null) {
            events.onError(0, "request null" , adRequest);
            events.onFail(0, "request null" , adRequest);
            return;
        }
        multiAdRequest.invokeADV(adRequestParam);
    }
}
