/*
 * Requests self-rendered feed ads from the ByteDance open ad SDK for one AdRequest and delivers
 * them to a NativeAdListener2 as FeedAdWrapper objects. loadFeedAd2 builds an AdSlot from the
 * request's content config and size. When slot info allows, it also tags the slot with a load
 * sequence and a prime code id, then starts an asynchronous load. On success each returned
 * TTFeedAd is wrapped, configured and reported on its own through onAdLoaded, and then the whole
 * batch is reported once more as a list. An empty result or an SDK error gives onError followed by
 * onFail.
 */
package com.evveza.ad.toutiao.feed;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader {
    /**
     * Returns at once, and results arrive later through the SDK callback. context is used only to
     * create the TTAdNative. The request supplies the place id, size, count, site id and slot
     * info.
     */
    public void loadFeedAd2(Context context, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        TTAdNative csjAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // A non-positive reqCount still asks for one ad: reqCount 0 gives setAdCount(1), while
        // reqCount 3 asks for three.
        int adCount = request.contentConfig.reqCount;
        if (adCount <= 0) {
            adCount = 1;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(request.width, request.height)
                .setAdCount(adCount);

        AdSlotInfo adSlotInfo = request.slotInfo;
        // The load sequence (taken from adSlotInfo.adType) and the prime code id are set only when
        // slot info exists with a non-empty requestId; otherwise the slot goes out without them.
        // The debug log is gated by AdSdk.config.enabled.
        if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.requestId)) {
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "自渲染信息流：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + adSlotInfo.adType + " primeRit = " + adSlotInfo.requestId);
            }
            builder.setAdloadSeq(adSlotInfo.adType).setPrimeRit(adSlotInfo.requestId);
        }

        AdSlot adSlot = builder.build();

        csjAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty list counts as a failure with code 0, so callers see the same
                // onError-then-onFail pair as for an SDK error.
                if (ads == null || ads.isEmpty()) {
                    listener.onError(0, "list empty", request);
                    listener.onFail(0, "list empty", request);
                } else {
                    List<NativeAd2> list = new ArrayList<>();
                    for (TTFeedAd ad : ads) {
                        // Factory, style, material, behavior, request id and ecpm are all set
                        // before onAdLoaded. The listener therefore never sees a half-configured
                        // wrapper.
                        FeedAdWrapper feedAdWrapper = new FeedAdWrapper(ad, request);
                        feedAdWrapper.setFactory(factory);
                        // ads carrying both live room and product info use their own style
                        if (feedAdWrapper.isDownloadApp()) {
                            feedAdWrapper.setStyle(64);
                        } else {
                            feedAdWrapper.setStyle(request.type);
                        }
                        // Material, behavior, request id and price are all read from the SDK ad
                        // through CsjAdHelper. The cp tag "toutiao" is what the wrapper's
                        // getAppInfo later passes to AppInfo2.
                        feedAdWrapper.setMaterial(CsjAdHelper.getImageStyle(ad));
                        feedAdWrapper.setBehavior(CsjAdHelper.getInteractionStyle(ad));
                        feedAdWrapper.setCp("toutiao");
                        feedAdWrapper.setRequestId(CsjAdHelper.getRequestId(ad));
                        feedAdWrapper.setEcpm(CsjAdHelper.getAdPrice(ad));
                        listener.onAdLoaded(feedAdWrapper);
                        list.add(feedAdWrapper);
                    }
                    // Listeners get each wrapper twice, once singly above and once inside this
                    // list, in SDK order.
                    listener.onAdLoaded(list);
                }
            }

            @Override
            public void onError(int code, String message) {
                // SDK errors pass on the SDK's own code and message.
                listener.onError(code, message, request);
                listener.onFail(code, message, request);
            }
        });
    }
}
