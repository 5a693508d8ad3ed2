/*
 * Requests one or more Kuaishou self-rendered native ads for a placement and passes them to a
 * NativeAdListener2. It builds a KsScene from the request's content config and checks the SDK load
 * manager. In the SDK callback it wraps each KsNativeAd in a KuaishouNativeAd, filling style,
 * material, behavior and eCPM before reporting it. A missing manager, an SDK error and an empty
 * result each call onError and then onFail.
 */
package com.evveza.ad.kuaishou.nativead;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.kuaishou.KsNativeAdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手 原生广告
 */
public class NativeAdLoader {

    /**
     * 加载原生广告
     */
    public void loadNativeAds(final AdRequest request, final AdViewLoader loader,
                              final NativeAdListener2 listener) {
        // placeId is parsed before the manager check, so a non-numeric id throws
        // NumberFormatException with no listener call.
        AdContentConfig adConfig = request.contentConfig;

        // A reqCount of zero or below falls back to one: reqCount 3 asks for 3 ads, reqCount 0 or
        // -1 asks for 1.
        int adCount = adConfig.reqCount > 0 ? adConfig.reqCount : 1;

        // 构造广告请求参数
        KsScene scene = new KsScene.Builder(Long.parseLong(adConfig.placeId))
                .adNum(adCount) // 请求广告数量
                .build();
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(0, "null manager", request);
            listener.onFail(0, "null manager", request);
            return;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // 加载广告失败回调。
                listener.onError(code, msg, request);
                listener.onFail(code, msg, request);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> nativeAdList) {
                // A null or empty list is reported as code 0 with message "empty", and neither
                // success callback is called.
                if (nativeAdList == null || nativeAdList.isEmpty()) {
                    listener.onError(0, "empty", request);
                    listener.onFail(0, "empty", request);
                    return;
                }
                List<NativeAd2> list = new ArrayList<>();
                // Each ad is announced with onAdLoaded(ad) as soon as it is wrapped. onAdLoaded(list) gets
                // the full list, in SDK order, only after the loop.
                for (KsNativeAd ad : nativeAdList) {
                    KuaishouNativeAd nativeAd = new KuaishouNativeAd(ad, request);
                    nativeAd.setFactory(loader);
                    // Unlike the feed and splash loaders, style follows the request type, and
                    // material and behavior are derived per ad by KsNativeAdUtils.
                    nativeAd.setStyle(request.type);
                    nativeAd.setMaterial(KsNativeAdUtils.getMaterialKind(ad));
                    nativeAd.setBehavior(KsNativeAdUtils.getInteractionCode(ad));
                    nativeAd.setCp("kuaishou");
                    nativeAd.setRequestId("");
                    nativeAd.setEcpm(ad.getECPM());

                    listener.onAdLoaded(nativeAd);
                    list.add(nativeAd);
                }
                listener.onAdLoaded(list);
            }
        });
    }
}
