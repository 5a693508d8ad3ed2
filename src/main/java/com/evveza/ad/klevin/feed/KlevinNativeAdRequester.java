/*
 * Requests native ads from the Klevin SDK for one placement and tags every wrapped result with the
 * factory, style, material type, cp and ECPM. Results and failures reach the caller only through
 * the NativeAdListener2 callbacks.
 */
package com.evveza.ad.klevin.feed;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.klevin.KlevinAdUtils;

import java.util.ArrayList;
import java.util.List;

public class KlevinNativeAdRequester {

    /**
     * Loads native ads and wraps each one in KlevinNativeAd. The listener gets one onAdLoaded per
     * ad, then a single onAdLoaded with the whole list.
     */
    public void requestNativeAds(AdRequest adRequest, AdViewLoader factory, NativeAdListener2 listener) {
        // Example: a reqCount of 0 or -2 becomes 1, so at least one ad is always requested.
        int adCount = adRequest.contentConfig.reqCount;
        if (adCount <= 0) {
            adCount = 1;
        }
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // placeId must parse as a decimal long; otherwise parseLong throws NumberFormatException
        // here, before the SDK or any listener is called.
        builder.setPosId(Long.parseLong(adRequest.contentConfig.placeId)).setAdCount(adCount);
        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadError(int errorCode, String msg) {
                // A failure is first passed to onError and then reported. The empty-list
                // branch does the same with code 0.
                listener.onError(errorCode, msg, adRequest);
                listener.onFail(errorCode, msg, adRequest);
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                if (list != null && list.size() > 0) {
                    List<NativeAd2> ads = new ArrayList<>();
                    for (NativeAd ad : list) {
                        KlevinNativeAd nativeAd = new KlevinNativeAd(ad, adRequest);
                        nativeAd.setFactory(factory);
                        // The style comes from the request type, and the material comes from the
                        // SDK media mode via KlevinAdUtils.getMaterialType.
                        nativeAd.setStyle(adRequest.type);
                        nativeAd.setMaterial(KlevinAdUtils.getMaterialType(ad));
                        nativeAd.setBehavior(12);
                        nativeAd.setCp("youkeying");
                        nativeAd.setRequestId("");
                        // klevin ecpm
                        nativeAd.setEcpm(ad.getECPM());

                        // The per-ad callback fires before the ad joins the list, so the listener
                        // can receive it while later ads are still being wrapped.
                        listener.onAdLoaded(nativeAd);

                        ads.add(nativeAd);
                    }

                    listener.onAdLoaded(ads);
                } else {
                    // An empty or null result list is treated as a failure with code 0.
                    listener.onError(0, "no data", adRequest);
                    listener.onFail(0, "no data", adRequest);
                    return;
                }
            }
        });
    }
}
