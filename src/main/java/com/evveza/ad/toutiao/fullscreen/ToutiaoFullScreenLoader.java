/*
 * Loads one full-screen video ad and hands the wrapped ToutiaoFullScreenAd to an InsertAdSource.
 * Before loading, it sets the SDK manager's theme status from request.darkTheme, so the setting is
 * global rather than per request. Errors go to onError and then onFail; a successful load goes to
 * onAdLoaded and then bindShowListener.
 */
package com.evveza.ad.toutiao.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.common.YYLog;

public class ToutiaoFullScreenLoader {

    public void loadFullScreenAd(Context context, AdRequest request, InsertAdSource source) {
        // Theme status is 1 for dark and 0 otherwise. It is set on every call, so a dark setting
        // from an earlier request does not carry over.
        if (request.darkTheme) {
            // 设置主题
            TTAdSdk.getAdManager().setThemeStatus(1);
        } else {
            TTAdSdk.getAdManager().setThemeStatus(0);
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // Only the express view size is taken from the request; no image size is set.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(request.width, request.height);
        AdSlotInfo slotInfo = request.slotInfo;
        // Load sequence and prime rit are added only when slot info exists and has a non-empty
        // requestId.
        if (slotInfo != null && !TextUtils.isEmpty(slotInfo.requestId)) {
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "模板插屏：请求前设置请求轮数及代码位，siteId = "
                        + request.siteId + " loadSeq = " + slotInfo.adType + " primeRit = " + slotInfo.requestId);
            }
            adSlotBuilder.setAdloadSeq(slotInfo.adType).setPrimeRit(slotInfo.requestId);
        }
        mTTAdNative.loadFullScreenVideoAd(adSlotBuilder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                source.onError(code, message, request);
                source.onFail(code, message, request);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Style, material and behavior are fixed values and the request id is left empty;
                // only the price is read from the SDK ad.
                ToutiaoFullScreenAd ad = new ToutiaoFullScreenAd(ttFullScreenVideoAd, request);
                ad.setStyle(13);
                ad.setMaterial(4);
                ad.setBehavior(0);
                ad.setEcpm(CsjAdHelper.getAdPrice(ttFullScreenVideoAd));
                ad.setCp("toutiao");
                ad.setRequestId("");

                // onAdLoaded is called before bindShowListener for the same ad.
                source.onAdLoaded(ad);
                source.bindShowListener(ad);

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }
}
