/*
 * Requests self-rendered native ads from the ByteDance open ad SDK for one AdRequest and delivers
 * them to a NativeAdListener2 as NativeAdWrapper objects. The slot is built like the feed
 * loader's, from the content config's place id and count plus the request size. Native ad type 2
 * is set, and the optional load sequence and prime code id are taken from slot info. Each loaded
 * ad is configured, reported alone and then reported again in a batch list. Empty results and SDK
 * errors both end in onError followed by onFail.
 */
package com.evveza.ad.toutiao.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader2 {
    public void loadNativeAd2(Context context, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        TTAdNative csjAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // A reqCount of 0 or below is raised to 1, so the SDK is always asked for at least one ad.
        int adCount = request.contentConfig.reqCount;
        if (adCount <= 0) {
            adCount = 1;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(request.width, request.height)
                .setNativeAdType(2)
                .setAdCount(adCount);

        AdSlotInfo adSlotInfo = request.slotInfo;
        // The load sequence (from adSlotInfo.adType) and the prime code id are attached only with
        // a non-empty requestId. Logging depends on AdSdk.config.enabled.
        if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.requestId)) {
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "自渲染插屏：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + adSlotInfo.adType + " primeRit = " + adSlotInfo.requestId);
            }
            builder.setAdloadSeq(adSlotInfo.adType).setPrimeRit(adSlotInfo.requestId);
        }

        AdSlot adSlot = builder.build();

        csjAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message, request);
                listener.onFail(code, message, request);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A null or empty list is treated as an error with code 0 and the message "list
                // empty".
                if (ads == null || ads.isEmpty()) {
                    listener.onError(0, "list empty", request);
                    listener.onFail(0, "list empty", request);
                } else {
                    List<NativeAd2> list = new ArrayList<>();
                    for (TTNativeAd ad : ads) {
                        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(ad, request);
                        nativeAdWrapper.setFactory(factory);
                        // Unlike the feed loader, style here always comes from request.type. Every
                        // setter runs before onAdLoaded, so the listener receives a fully
                        // configured wrapper.
                        nativeAdWrapper.setStyle(request.type);
                        nativeAdWrapper.setMaterial(CsjAdHelper.getImageStyle(ad));
                        nativeAdWrapper.setBehavior(CsjAdHelper.getInteractionStyle(ad));
                        nativeAdWrapper.setCp("toutiao");
                        nativeAdWrapper.setRequestId(CsjAdHelper.getRequestId(ad));
                        nativeAdWrapper.setEcpm(CsjAdHelper.getAdPrice(ad));
                        listener.onAdLoaded(nativeAdWrapper);
                        list.add(nativeAdWrapper);
                    }
                    listener.onAdLoaded(list);
                }
            }
        });
    }
}
