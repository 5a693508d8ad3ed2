/*
 * Requests native ads for the request's placeId through MtNativeLoader and wraps each returned
 * MtNativeInfo in a NativeAdWrapper. Each wrapper gets the view factory, the request type as
 * style, and material and behavior values computed from the info. Each wrapper is reported to the
 * listener as soon as it is built, and the full list is reported once after the loop. A null or
 * empty result and an SDK load failure both go to onError and then onFail.
 */
package com.evveza.ad.pexin.nativead;

import android.content.Context;

import com.qqkj.sdk.client.MtError;
import com.qqkj.sdk.client.MtLoadListener;
import com.qqkj.sdk.client.MtNativeInfo;
import com.qqkj.sdk.client.MtNativeLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.mt.adapter.MtNativeUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeLoader {
    public NativeLoader() {
    }

    public void load(final Context context, final AdRequest adSlot, final AdViewLoader viewLoader, final NativeAdListener2 events) {

        MtNativeLoader loader = new MtNativeLoader(context);
        loader.setVideoPlayStatus(1);

        loader.load(adSlot.contentConfig.placeId, new MtLoadListener() {

            @Override
            public void adLoaded(List<MtNativeInfo> infos) {

                // With no listener, loaded ads are dropped without being wrapped.
                if (events == null)
                    return;


                if (infos != null && !infos.isEmpty()) {
                    NativeAdWrapper wrapper = null;
                    List<NativeAd2> list = new ArrayList<>();
                    for (MtNativeInfo info : infos) {
                        wrapper = new NativeAdWrapper(info, adSlot);
                        wrapper.setFactory(viewLoader);
                        wrapper.setStyle(adSlot.type);
                        // Material and behavior come from the SDK info through MtNativeUtils, so
                        // they can differ between ads in one batch.
                        wrapper.setMaterial(MtNativeUtils.getPosterKind(info));
                        wrapper.setBehavior(MtNativeUtils.getInfoStyle(info));
                        wrapper.setCp("pexin");
                        wrapper.setEcpm(0);
                        wrapper.setRequestId("");

                        list.add(wrapper);
                        events.onAdLoaded(wrapper);
                    }

                    // A listener therefore gets onAdLoaded once per ad and once more with the
                    // list, e.g. 4 calls for 3 infos.
                    events.onAdLoaded(list);
                } else {
                    // An empty success is reported as a failure with code 0.
                    events.onError(0, "obj null", adSlot);
                    events.onFail(0, "obj null", adSlot);
                }
            }

            @Override
            public void loadFailed(MtError error) {
                if (events != null) {
                    events.onError(error.getErrorCode(), error.getErrorMessage(), adSlot);
                    events.onFail(error.getErrorCode(), error.getErrorMessage(), adSlot);
                }
            }
        });
    }

}
