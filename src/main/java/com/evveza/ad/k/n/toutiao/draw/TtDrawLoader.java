/*
 * Requests draw feed ads from the SDK for one AdRequest and wraps each result as a TtDrawAd for
 * the ad layer. The AdSlot carries the place id, accepted image size and ad count, plus
 * bidding-round details when slot info has a request id. The SDK answers asynchronously. Failures
 * and empty results go to both error callbacks, and a non-empty result is handed out ad by ad and
 * then as one list.
 */
package com.evveza.ad.k.n.toutiao.draw;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;

public class TtDrawLoader {
    /**
     * Nothing is returned; the listener receives every result later, always with the request that
     * started it.
     */
    public void loadDrawAd(Context context, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        int adCount = request.contentConfig.reqCount;
        // A reqCount of zero or less falls back to one ad, so reqCount -2 requests 1 while
        // reqCount 5 requests 5.
        if (adCount <= 0) {
            adCount = 1;
        }
        // Only code id, image size and count go into this slot, with no deep-link or native-type
        // settings.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setImageAcceptedSize(request.width, request.height)
                .setAdCount(adCount);
        // Bidding-round fields are added only when slot info is present and its requestId is
        // non-empty.
        if (request.slotInfo != null && !TextUtils.isEmpty(request.slotInfo.requestId)) {
            if (AdSdk.config.enabled)
                YYLog.logD("tt_record", "自渲染draw：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + request.slotInfo.adType + " primeRit = " + request.slotInfo.requestId);
            // slotInfo.adType becomes the load sequence and slotInfo.requestId becomes the prime
            // rit.
            builder.setAdloadSeq(request.slotInfo.adType).setPrimeRit(request.slotInfo.requestId);
        }

        TTAdSdk.getAdManager().createAdNative(context)
                .loadDrawFeedAd(builder.build(), new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // onError always precedes onFail, matching the empty-list branch.
                        listener.onError(code, message, request);
                        listener.onFail(code, message, request);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                        // A null list counts as empty and reports code 0 with "list empty" to both
                        // callbacks, so no ads are built.
                        if (list == null || list.isEmpty()) {
                            listener.onError(0, "list empty", request);
                            listener.onFail(0, "list empty", request);
                            return;
                        }

                        List<NativeAd2> ads = new ArrayList<>();
                        for (TTDrawFeedAd draw : list) {
                            // Each draw ad gets the caller's factory and the request type as its
                            // style. Material, behaviour, request id and eCPM are read through
                            // CsjAdHelper, and cp is a fixed string that getAppInfo later uses.
                            TtDrawAd ad = new TtDrawAd(draw, request);
                            ad.setFactory(factory);
                            ad.setStyle(request.type);
                            ad.setMaterial(CsjAdHelper.getImageStyle(draw));
                            ad.setBehavior(CsjAdHelper.getInteractionStyle(draw));
                            ad.setCp("toutiao");
                            ad.setRequestId(CsjAdHelper.getRequestId(draw));
                            ad.setEcpm(CsjAdHelper.getAdPrice(draw));
                            // Each ad is announced through onAdLoaded(ad) as it is built; onAdLoaded(list)
                            // follows once with the whole list.
                            listener.onAdLoaded(ad);
                            ads.add(ad);
                        }
                        // The list holds only wrapped TtDrawAd objects, in the SDK's order, and it
                        // is never empty here because empty results returned earlier.
                        listener.onAdLoaded(ads);
                    }
                });
    }
}
