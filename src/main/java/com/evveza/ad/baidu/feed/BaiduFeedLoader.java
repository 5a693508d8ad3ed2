/*
 * Requests a batch of Baidu feed ads for one placement and wraps each response as a BaiduFeedAd.
 * The timeout, placement id and bid floor come from the request's content config. Each wrapper
 * gets the view factory, the request type as its style, material and behavior codes from
 * BaiduNativeUtils, the cp tag "baidu", an empty request id and an ecpm parsed from the SDK. The
 * SDK's no-ad and fail callbacks each call onError and then onFail with the same code and message.
 */
package com.evveza.ad.baidu.feed;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.baidu.BaiduNativeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feed ads through BaiduNativeManager and hands them to listener wrapped as BaiduFeedAd.
 */
public class BaiduFeedLoader {
    public void loadFeedAds(final Context context, final AdRequest adRequest, final AdViewLoader factory, final NativeAdListener2 listener){
        // A timeout of zero or below falls back to 3 * 1000 = 3000 ms. For example, a loadTimeout
        // of 0 becomes 3000, while 5000 is kept as is.
        int outTime = adRequest.contentConfig.loadTimeout;
        if (outTime <= 0){
            outTime = 3 * 1000;
        }
        RequestParameters extras = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1).build();

        // A new manager is created per call, so the loader keeps no state between requests.
        BaiduNativeManager nativeManager = new BaiduNativeManager(context, adRequest.contentConfig.placeId, true, outTime);

        nativeManager.setCacheVideoOnlyWifi(true);      // 视频类广告仅在wifi网络下缓存

        // The configured ecpmLevel is passed to the SDK unchanged as the bid floor.
        nativeManager.setBidFloor(adRequest.contentConfig.ecpmLevel);

        nativeManager.loadFeedAd(extras, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {

                // An empty or null result is reported as a failure with code 0. It goes through
                // both onError and onFail, as the SDK failure callbacks below do.
                if (list == null || list.size() <= 0) {
                    listener.onError(0, "", adRequest);
                    listener.onFail(0, "list error", adRequest);
                }
                else {
                    List<NativeAd2> finishAdList = new ArrayList<>();
                    for (NativeResponse ad : list) {
                        // Each response gets its own wrapper, and the SDK's list order is kept in
                        // finishAdList.
                        BaiduFeedAd finalNativeAd = new BaiduFeedAd(ad, adRequest);
                        finalNativeAd.setFactory(factory);
                        finalNativeAd.setStyle(adRequest.type);
                        // 物料信息
                        finalNativeAd.setMaterial(BaiduNativeUtils.resolveMaterialType(ad));
                        // 行为信息
                        finalNativeAd.setBehavior(BaiduNativeUtils.resolveActionType(ad));
                        // cp
                        finalNativeAd.setCp("baidu");
                        finalNativeAd.setRequestId("");
                        // An ECPM level that is not purely digits becomes 0 through parseEcpm.
                        finalNativeAd.setEcpm(BaiduNativeUtils.parseEcpm(ad.getECPMLevel()));

                        // onAdLoaded runs for each ad before the whole list is delivered once
                        // through onAdLoaded.
                        listener.onAdLoaded(finalNativeAd);
                        finishAdList.add(finalNativeAd);
                    }
                    listener.onAdLoaded(finishAdList);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNoAd(int code, String message) {
                // For no-fill, the SDK's code and message are reported unchanged; onNativeFail
                // below does the same.
                listener.onError(code, message, adRequest);
                listener.onFail(code, message, adRequest);
            }

            @Override
            public void onNativeFail(int code, String message) {
                listener.onError(code, message, adRequest);
                listener.onFail(code, message, adRequest);
            }
        });

    }
}
