/*
 * Loads native ads from the SDK's NativeAd using the appKey, placeId, request size and a request
 * count. Each returned item is wrapped in a MapleNativeAd set up with the loader, style, material
 * and behavior from GalteDorAdUtils, cp "galtedor", an empty request id and ecpm 0. Every wrapped
 * ad goes to the listener one at a time, and then the whole list goes once. An SDK error, no ad,
 * or an empty or null list each calls onError and then onFail. onError always gets code 0, and
 * onFail gets the SDK code only for onADError.
 */
package com.evveza.ad.galtedor.nativead;

import android.content.Context;

import com.galtedor.adsdk.nativ.NativeAd;
import com.galtedor.adsdk.nativ.NativeAdData;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.k.galtedor.GalteDorAdUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader2 {

    public void load(Context context, AdRequest request, AdViewLoader loader, NativeAdListener2 listener) {
        int count = request.contentConfig.reqCount;
        // A non-positive reqCount becomes 1, so 0 or -3 requests one ad.
        if (count <= 0) {
            count = 1;
        }
        NativeAd.NativeAdListener adListener = new NativeAd.NativeAdListener() {
            @Override
            public void onADError(int code) {
                listener.onError(0, "null", request);
                listener.onFail(code, "null", request);
            }

            @Override
            public void onADLoaded(List<NativeAdData> list) {
                if (list != null && list.size() > 0) {
                    List<NativeAd2> resList = new ArrayList<>();
                    for (NativeAdData d : list) {
                        MapleNativeAd ad = new MapleNativeAd(d, request);
                        ad.setFactory(loader);
                        ad.setStyle(request.type);
                        ad.setMaterial(GalteDorAdUtils.nativeAdType(d));
                        ad.setBehavior(GalteDorAdUtils.interactAdType(d));
                        ad.setCp("galtedor");
                        ad.setRequestId("");
                        ad.setEcpm(0);
                        // The listener gets each ad here and again inside the list below.
                        listener.onAdLoaded(ad);
                        resList.add(ad);
                    }
                    listener.onAdLoaded(resList);
                } else {
                    listener.onError(0, "null", request);
                    listener.onFail(0, "null", request);
                }
            }

            @Override
            public void onNoAD() {
                listener.onError(0, "null", request);
                listener.onFail(0, "null", request);
            }
        };
        AdContentConfig adContentConfig = request.contentConfig;
        NativeAd nativeAd = new NativeAd(context,
                adContentConfig.appKey,
                adContentConfig.placeId,
                request.width, request.height,
                count,
                adListener);
        // Mute is set before loadAd so it applies to the ads loaded by this request.
        nativeAd.setMute(true);
        nativeAd.loadAd();
    }
}
