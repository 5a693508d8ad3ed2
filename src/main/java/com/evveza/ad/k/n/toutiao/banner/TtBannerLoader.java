/*
 * Requests banner-style native ads from the SDK for one AdRequest and turns each result into a
 * TtBannerAd ready for the ad layer. The request's place id, size and count build the AdSlot.
 * Bidding-round details are added when the slot info carries a request id. Results arrive
 * asynchronously on the SDK listener: a failure or an empty result goes to both error callbacks,
 * while a non-empty result is handed out ad by ad and then as one list.
 */
package com.evveza.ad.k.n.toutiao.banner;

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
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;

public class TtBannerLoader {
    /**
     * The method returns at once, and every outcome arrives later through listener. Each callback
     * carries the original request so the caller can match it.
     */
    public void loadBannerAd(Context context, AdRequest request, AdViewLoader factory, NativeAdListener2 listener) {
        int adCount = request.contentConfig.reqCount;
        // A zero or negative reqCount still asks for one ad. For example, reqCount 0 requests 1
        // and reqCount 3 requests 3.
        if (adCount <= 0) {
            adCount = 1;
        }
        // The slot allows deep links and asks for native ad type 1; the accepted image size is the
        // request's width and height.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(request.width, request.height)
                .setNativeAdType(1)
                .setAdCount(adCount);

        // Load sequence and prime rit are set only when slot info exists with a non-empty
        // requestId. Otherwise the slot goes out with just the base settings.
        if (request.slotInfo != null && !TextUtils.isEmpty(request.slotInfo.requestId)) {
            // The debug log is written only when the SDK config flag is enabled, and it does not
            // change the request.
            if (AdSdk.config.enabled)
                YYLog.logD("tt_record", "banner自渲染：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + request.slotInfo.adType + " primeRit = " + request.slotInfo.requestId);
            // slotInfo.adType supplies the load sequence and slotInfo.requestId supplies the prime
            // rit.
            builder.setAdloadSeq(request.slotInfo.adType).setPrimeRit(request.slotInfo.requestId);
        }

        TTAdSdk.getAdManager().createAdNative(context)
                .loadNativeAd(builder.build(), new TTAdNative.NativeAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Errors report onError first and then onFail, the same order the
                        // empty-list branch uses.
                        listener.onError(code, message, request);
                        listener.onFail(code, message, request);
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> list) {
                        // A null list is handled like an empty one: code 0 and the message "list
                        // empty" are reported, and no ads are wrapped.
                        if(list == null || list.isEmpty()) {
                            listener.onError(0, "list empty", request);
                            listener.onFail(0, "list empty", request);
                            return;
                        }

                        List<NativeAd2> ads = new ArrayList<>();
                        for (TTNativeAd nativeAd : list) {
                            TtBannerAd ad = new TtBannerAd(nativeAd, request);
                            ad.setFactory(factory);
                            ad.setStyle(request.type);
                            // Material, behaviour, request id and eCPM are read from the SDK ad
                            // through CsjAdHelper, while factory and style come from the caller
                            // and the request. cp is a fixed string that getAppInfo later uses as
                            // the source.
                            ad.setMaterial(CsjAdHelper.getImageStyle(nativeAd));
                            ad.setBehavior(CsjAdHelper.getInteractionStyle(nativeAd));
                            ad.setCp("toutiao");
                            ad.setRequestId(CsjAdHelper.getRequestId(nativeAd));
                            ad.setEcpm(CsjAdHelper.getAdPrice(nativeAd));
                            // onAdLoaded(ad) fires for each ad as it is wrapped; onAdLoaded(list) then fires
                            // once with every wrapped ad, in the SDK's order.
                            listener.onAdLoaded(ad);
                            ads.add(ad);
                        }
                        // ads holds only the wrapped TtBannerAd objects, never the raw SDK ads,
                        // and it is non-empty here because empty results returned earlier.
                        listener.onAdLoaded(ads);
                    }
                });
    }
}
