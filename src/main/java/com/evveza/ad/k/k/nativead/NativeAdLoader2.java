/*
 * Loads native ads for one placement through the SDK's NativeAdvanceAd and hands them to a
 * NativeAdListener2. Each returned INativeAdvanceData becomes a NativeAdWrapper tagged with the
 * view factory, the request type, a material type from HeytapAdUtils and fixed behavior, cp,
 * request id and ecpm values. A null or empty result is reported the same way as an SDK failure:
 * onError, then onFail, here with code 0 and the message "list null".
 */
package com.evveza.ad.k.k.nativead;

import android.content.Context;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.heytap.HeytapAdUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader2 {

    public void load(Context activity, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        // The placement id comes from request.contentConfig; the SDK only reports back through
        // this listener once loadAd below is called.
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(activity, request.contentConfig.placeId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                // Every SDK failure calls both error callbacks, onError first.
                listener.onError(code, msg, request);
                listener.onFail(code, msg, request);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                // Null and empty lists both count as failures, so onAdLoaded(list) is never called
                // with an empty list.
                if (list != null && list.size() > 0) {
                    List<NativeAd2> adList = new ArrayList<>();
                    for (INativeAdvanceData data : list) {
                        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(data, request);
                        nativeAdWrapper.setFactory(factory);
                        nativeAdWrapper.setStyle(request.type);
                        nativeAdWrapper.setMaterial(HeytapAdUtils.getAdType(data));
                        // Behavior 12, an empty request id and ecpm 0 are constant for every ad
                        // from this loader; the splash loader sets the same empty request id and
                        // ecpm 0.
                        nativeAdWrapper.setBehavior(12);
                        nativeAdWrapper.setCp("oppo");
                        nativeAdWrapper.setRequestId("");
                        nativeAdWrapper.setEcpm(0);
                        adList.add(nativeAdWrapper);
                        // onAdLoaded(ad) fires for each ad inside the loop, before onAdLoaded(list) gets the
                        // whole list.
                        listener.onAdLoaded(nativeAdWrapper);

                    }
                    listener.onAdLoaded(adList);
                } else {

                    listener.onError(0, "list null", request);
                    listener.onFail(0, "list null", request);
                }
            }
        });
        // Starts the request; the results arrive only through onAdSuccess or onAdFailed above.
        nativeAdvanceAd.loadAd();
    }
}
