/*
 * Loads one native ad from the Mi ad SDK for the request's place id and wraps it in a
 * NativeFeedAd. A failed load and a load whose data is not renderable both end with onError and
 * then onFail on the listener. A successful load gets its style, material, behavior and source
 * fields set on the wrapper before the listener sees it.
 */
package com.evveza.ad.nativead;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.provider2.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdProvider {

    public void loadNativeAd(final AdRequest request, final AdViewLoader loader, final NativeAdListener2 listener) {
        // 调用MiAD SDK 加载
        final NativeAd nativeAd = new NativeAd();
        // The place id comes from the request's content config, so each AdRequest needs
        // contentConfig set before it reaches this call.
        nativeAd.load(request.contentConfig.placeId, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadFailed(int code, String error) {
                // Each failure is reported twice, first through onError and then through onFail,
                // with the same code, message and request.
                listener.onError(code, error, request);
                listener.onFail(code, error, request);
            }

            @Override
            public void onAdLoadSuccess(NativeAdData adData) {
                // 判断是否可渲染
                if (!NativeAdUtils.isRenderable(adData)) {
                    listener.onError(0, "type no content", request);
                    listener.onFail(0, "type no content", request);
                    return;
                }

                List<NativeAd2> nativeAdList = new ArrayList<>();
                NativeFeedAd feedAd = new NativeFeedAd(adData, request);
                // The SDK loader object is kept on the wrapper because
                // NativeFeedAd.registerViewForInteraction calls registerAdView on it to get show
                // and click callbacks.
                feedAd.sourceAd = nativeAd;
                feedAd.setFactory(loader);
                feedAd.setStyle(request.type);
                // Material and behavior come from the loaded data through NativeAdUtils, while the
                // style comes from the request type.
                feedAd.setMaterial(NativeAdUtils.getRenderType(adData));
                feedAd.setBehavior(NativeAdUtils.getDisplayType(adData));
                feedAd.setCp("xiaomi");
                // This source carries no request id or price, so the request id stays empty and
                // ecpm is 0.
                feedAd.setRequestId("");
                feedAd.setEcpm(0);
                // onAdLoaded(ad) sees the ad before onAdLoaded(list) receives the one-element list.
                listener.onAdLoaded(feedAd);
                nativeAdList.add(feedAd);
                listener.onAdLoaded(nativeAdList);
            }
        });
    }

}
