/*
 * Requests a single express ad for a placement and, on success, wraps it in ToutiaoExpressAd and
 * hands it to the TemplateAdEvents. The slot is built from the request's placement id and size. It
 * is also tagged with load-sequence and prime-rit data when request.slotInfo carries a request id.
 * SDK errors and empty results both go to events.onError and then events.onFail.
 */
package com.evveza.ad.toutiao.express;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.common.YYLog;

import java.util.List;

public class ToutiaoExpressLoader {

    public void loadExpressAd(Context context, AdRequest request, AdViewLoader viewLoader, TemplateAdEvents events) {

        // Asks for one ad; the express view size comes from the request's width and height, while
        // the image size is fixed at 640 by 320.
        AdSlot.Builder builder = new AdSlot.Builder()
                //广告位id
                .setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(request.width, request.height)
                .setImageAcceptedSize(640, 320);

        AdSlotInfo slotInfo = request.slotInfo;
        // Load sequence and prime rit are set only when slot info exists and has a non-empty
        // requestId; otherwise the slot is sent without them.
        if (slotInfo != null && !TextUtils.isEmpty(slotInfo.requestId)) {
            // The debug log line is written only when the SDK config flag is on.
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "模板信息流：请求前设置请求轮数及代码位，siteId = "
                        + request.siteId + " loadSeq = " + slotInfo.adType + " primeRit = " + slotInfo.requestId);
            }
            builder.setAdloadSeq(slotInfo.adType).setPrimeRit(slotInfo.requestId);
        }
        AdSlot adSlot = builder.build();
        // A new native ad loader is created from the given context on every call.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                events.onError(code, message, request);
                events.onFail(code, message, request);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a failure with code 0 and the message
                // "null".
                if (ads == null || ads.size() == 0){
                    events.onError(0, "null", request);
                    events.onFail(0, "null", request);
                    return;
                }

                // Only the first ad is used, in line with setAdCount(1).
                TTNativeExpressAd adObj = ads.get(0);

                ToutiaoExpressAd ad = new ToutiaoExpressAd(adObj, request);
                // Style, material and behavior are fixed values here and the request id is left
                // empty; only the price is read from the SDK ad.
                ad.setFactory(viewLoader);
                ad.setStyle(15);
                ad.setMaterial(4);
                ad.setBehavior(0);
                ad.setCp("toutiao");
                ad.setRequestId("");
                ad.setEcpm(CsjAdHelper.getAdPrice(ads.get(0)));
                // onAdLoaded must come before bindAd for the same ad.
                events.onAdLoaded(ad);

                events.bindAd(ad);
            }
        });
    }
}
