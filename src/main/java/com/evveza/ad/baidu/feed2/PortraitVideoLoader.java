/*
 * Requests one Baidu portrait-video ad sized to the screen and turns the first returned response
 * into a PortraitVideoAd for the listener. The ad object exists before the request is made, so the
 * SDK's click callback always has a target. onNativeLoad fills that object with the response, the
 * view factory, style, material, behavior and eCPM. Video caching is limited to Wi-Fi, and the
 * configured eCPM level is sent as the bid floor.
 */
package com.evveza.ad.baidu.feed2;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.baidu.BaiduNativeUtils;
import com.evveza.common.YYScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PortraitVideoLoader {

    public void loadPortraitVideo(Context context, AdRequest adRequest, AdViewLoader adViewLoader, NativeAdListener2 listener) {
        int timeOut = adRequest.contentConfig.loadTimeout;
        // A missing or non-positive timeout falls back to 3000 ms, so a configured 0 becomes 3000.
        if (timeOut <= 0) {
            timeOut = 3000;
        }
        // The requested ad size is the context's screen width and height as YYScreenUtil reports
        // them.
        int w = YYScreenUtil.getWidth(context);
        int h = YYScreenUtil.getHeight(context);
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setWidth(w)
                .setHeight(h)
                .downloadAppConfirmPolicy(1);
        RequestParameters requestParameters = builder.build();

        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, adRequest.contentConfig.placeId, true, timeOut);
        baiduNativeManager.setCacheVideoOnlyWifi(true); //非wifi状态只下载视频封面
        baiduNativeManager.setBidFloor(adRequest.contentConfig.ecpmLevel);
        // The one-element array lets the anonymous listener reach the ad. It starts with a null
        // response, so onAdClick still forwards to it even if no response has been set.
        final PortraitVideoAd[] nativeAd = {new PortraitVideoAd(null, adRequest)};
        baiduNativeManager.loadPortraitVideoAd(requestParameters, new BaiduNativeManager.PortraitVideoAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Only the first response is used, and any extra responses are dropped; a null or
                // empty list counts as a failure with code 0.
                if (list != null && list.size() > 0) {
                    NativeResponse nativeResponse = list.get(0);
                    nativeAd[0].setNativeAd(nativeResponse);
                    nativeAd[0].setFactory(adViewLoader);
                    nativeAd[0].setStyle(adRequest.type);
                    nativeAd[0].setMaterial(BaiduNativeUtils.resolveMaterialType(nativeResponse));
                    nativeAd[0].setBehavior(BaiduNativeUtils.resolveActionType(nativeResponse));
                    nativeAd[0].setCp("baidu");
                    nativeAd[0].setRequestId("");

                    // The SDK's eCPM level string is converted by parseEcpm before the listener
                    // sees the ad, so bidding code can read a numeric price.
                    nativeAd[0].setEcpm(BaiduNativeUtils.parseEcpm(nativeResponse.getECPMLevel()));
                    // onAdLoaded(ad) comes before onAdLoaded(list), which gets a single-element list.
                    listener.onAdLoaded(nativeAd[0]);

                    List ads = new ArrayList<>();
                    ads.add(nativeAd[0]);

                    listener.onAdLoaded(ads);

                } else {
                    listener.onError(0, "list error", adRequest);
                    listener.onFail(0, "list error", adRequest);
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
                //点击落地页关闭时回调
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Every failure path reports both onError and onFail with the same
                // code and message.
                listener.onError(errorCode, message, adRequest);
                listener.onFail(errorCode, message, adRequest);
            }

            @Override
            public void onAdClick() {
                nativeAd[0].onAdClick();
            }

            @Override
            public void onNoAd(int code, String msg) {
                listener.onError(code, msg, adRequest);
                listener.onFail(code, msg, adRequest);
            }

        });
    }


}
