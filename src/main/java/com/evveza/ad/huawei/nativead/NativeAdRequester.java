/*
 * Runs one native feed request against the SDK for a single placement id and reports back through
 * NativeAdListener2. It builds a NativeAdLoader for request.contentConfig.placeId, attaches an
 * anonymous NativeAdListener, then starts loading NativeAdUtils.adCount ads. On success each
 * returned INativeAd is wrapped in a HuaweiNativeAd stamped with the factory, style, material type
 * and download behavior. On failure or an empty result the caller gets onError followed by onFail,
 * with the same code and message.
 */
package com.evveza.ad.huawei.nativead;

import android.content.Context;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.huawei.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdRequester {
    public void requestAds(Context context, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        // Turns on user info in the SDK's shared HiAd instance before each load.
        HiAd.getInstance(context).enableUserInfo(true);
        NativeAdLoader loader = new NativeAdLoader(context, new String[]{request.contentConfig.placeId});
        // Lets the SDK return video ads directly in the batch.
        loader.enableDirectReturnVideoAd(true);
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
                // A null or empty map is reported with code 0 and the message "list null" in place
                // of an SDK error code.
                if (ads == null || ads.size() <= 0) {
                    listener.onError(0, "list null", request);
                    listener.onFail(0, "list null", request);
                    return;
                }
                List<NativeAd2> loadedAds = new ArrayList<>();
                // The map is keyed by placement id, so only the list for the requested placeId is
                // read.
                List<INativeAd> adList = ads.get(request.contentConfig.placeId);
                // Each ad is reported on its own through onAdLoaded before the whole batch
                // goes to onAdLoaded.
                for (INativeAd nativeAd : adList) {
                    HuaweiNativeAd huaweiAd = new HuaweiNativeAd(nativeAd, request);
                    huaweiAd.setFactory(factory);
                    huaweiAd.setStyle(request.type);
                    huaweiAd.setMaterial(NativeAdUtils.getMaterialType(nativeAd));
                    huaweiAd.setBehavior(NativeAdUtils.getDownloadBehavior(nativeAd));
                    // Every ad gets the same cp tag, an empty request id and an eCPM of 0.
                    huaweiAd.setCp("huawei");
                    huaweiAd.setRequestId("");
                    huaweiAd.setEcpm(0);
                    listener.onAdLoaded(huaweiAd);
                    loadedAds.add(huaweiAd);
                }
                listener.onAdLoaded(loadedAds);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // The SDK error code is passed unchanged to both callbacks.
                listener.onError(errorCode, "onAdFailed", request);
                listener.onFail(errorCode, "onAdFailed", request);
            }
        };
        // The listener is attached before loadAds, so the SDK has a target for its callbacks.
        loader.setListener(adListener);
        loader.loadAds(NativeAdUtils.adCount, false);
    }
}
