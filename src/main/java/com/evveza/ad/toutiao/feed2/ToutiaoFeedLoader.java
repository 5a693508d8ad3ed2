/*
 * Loads one or more feed ads for self-rendering, wraps each SDK ad in ToutiaoFeedAd with metadata
 * taken from that ad, and reports them to a NativeAdListener2. The slot uses the request's
 * placement, size and requested count. It also gets load-sequence and prime-rit data when
 * request.slotInfo carries a request id. Failures go to onError and then onFail; successes go to a
 * per-ad onAdLoaded for each ad, then one batch onAdLoaded.
 */
package com.evveza.ad.toutiao.feed2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoFeedLoader {


    /**
     * Requests feed ads for self-rendering and wraps each returned TTFeedAd. Every failure path
     * calls onError before onFail.
     */
    public void loadFeedAd(Context context, AdRequest request, AdViewLoader viewLoader, NativeAdListener2 listener) {

        // A non-positive reqCount falls back to one ad: a reqCount of 0 or -2 asks for 1, and a
        // reqCount of 3 asks for 3.
        int adNum = request.contentConfig.reqCount <= 0 ? 1 : request.contentConfig.reqCount;
        // The request's width and height set the accepted image size here; no express view size is
        // set.
        AdSlot.Builder builder = new AdSlot.Builder()
                //广告位id
                .setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(request.width, request.height)
                .setAdCount(adNum);

        AdSlotInfo slotInfo = request.slotInfo;
        // Load sequence and prime rit are added only when slot info exists and has a non-empty
        // requestId.
        if (slotInfo != null && !TextUtils.isEmpty(slotInfo.requestId)) {
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "自渲染贴片：请求前设置请求轮数及代码位，siteId = "
                        + request.siteId + " loadSeq = " + slotInfo.adType + " primeRit = " + slotInfo.requestId);
            }
            builder.setAdloadSeq(slotInfo.adType).setPrimeRit(slotInfo.requestId);
        }

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadStream(builder.build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                listener.onError(errCode, errMsg, request);
                listener.onFail(errCode, errMsg, request);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null list and an empty list both report code 0 with the message "list empty".
                if (list == null || list.isEmpty()) {
                    listener.onError(0, "list empty", request);
                    listener.onFail(0, "list empty", request);
                    return;
                }
                List<NativeAd2> ads = new ArrayList<>();
                // Every returned ad is wrapped. Style comes from the request, while material,
                // behavior, request id and price are read from each SDK ad.
                for (TTFeedAd adObj : list) {
                    ToutiaoFeedAd ad = new ToutiaoFeedAd(adObj, request);
                    ad.setFactory(viewLoader);
                    ad.setStyle(request.type);
                    ad.setMaterial(CsjAdHelper.getImageStyle(adObj));
                    ad.setBehavior(CsjAdHelper.getInteractionStyle(adObj));
                    ad.setCp("toutiao");
                    ad.setRequestId(CsjAdHelper.getRequestId(adObj));
                    ad.setEcpm(CsjAdHelper.getAdPrice(adObj));
                    // onAdLoaded fires once per ad, and all of these calls come before the single
                    // onAdLoaded call with the whole batch.
                    listener.onAdLoaded(ad);

                    ads.add(ad);
                }
                // The batch call receives the same wrapper instances that were already passed one
                // by one.
                listener.onAdLoaded(ads);
            }

        });
    }
}
