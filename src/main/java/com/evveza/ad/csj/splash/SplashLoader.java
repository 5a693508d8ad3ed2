/*
 * Requests a splash ad from the ad SDK and reports the outcome to SplashAdEvents. load logs the
 * pixel size and builds an AdSlot with the placement id. The pixel size is used as the image size
 * and the same size converted to dp as the express size. Load-sequence values are optionally
 * added, and the load is bounded by a timeout. Only render success produces an ad, which is
 * wrapped in CsjSplashAdObj, given the view loader as its factory and tagged before being passed
 * on; load and render failures both report onError then onFail.
 */
package com.evveza.ad.csj.splash;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evveza.ad.AdSdk;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;

public class SplashLoader {

    public void load(Context context, AdRequest request, final AdViewLoader loader, final SplashAdEvents events) {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        int w = request.width;
        int h = request.height;
        YYLog.logE("CheckSplashInfo", "头条尺寸： w = " + w + " h = " + h);

        // The image size takes raw pixels while the express view size takes the values converted
        // by px2dp against the application context.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(request.contentConfig.placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setExpressViewAcceptedSize(YYUtils.px2dp(AdSdk.getAppContext(), w), YYUtils.px2dp(AdSdk.getAppContext(), h));

        AdSlotInfo adSlotInfo = request.slotInfo;
        // The extra sequence values are set only when slot info exists with a non-empty request
        // id; otherwise the plain slot is used.
        if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.requestId)) {
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "开屏：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + request.slotInfo.adType + " primeRit = " + request.slotInfo.requestId);
            }
            builder.setAdloadSeq(request.slotInfo.adType).setPrimeRit(request.slotInfo.requestId);// 错误的参数无需设置，走普通的接口
        }

        int timeout = request.contentConfig.loadTimeout;
        // A zero or negative configured timeout falls back to 3000 ms; for example, loadTimeout 0
        // becomes 3000 while 1500 is kept.
        if (timeout <= 0) {
            timeout = 3000; // 开屏广告请求超时时间，未配置时默认3000ms
        }

        ttan.loadSplashAd(builder.build(),
                new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // Load failures and render failures report the same way, passing the SDK
                        // error code and message with the request.
                        events.onError(csjAdError.getCode(), csjAdError.getMsg(), request);
                        events.onFail(csjAdError.getCode(), csjAdError.getMsg(), request);
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        CsjSplashAdObj splashAd = new CsjSplashAdObj(ad, request);
                        // The factory links the ad back to the AdViewLoader that started this
                        // request.
                        splashAd.setFactory(loader);
                        splashAd.setStyle(10);
                        splashAd.setMaterial(4);
                        splashAd.setBehavior(0);
                        splashAd.setCp("toutiao");
                        splashAd.setRequestId("");
                        splashAd.setEcpm(CsjAdHelper.getAdPrice(ad));
                        // Both onAdLoaded and onAdClosed are called back-to-back with the same
                        // wrapped ad, in this order.
                        events.onAdLoaded(splashAd);
                        events.onAdClosed(splashAd);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                        events.onError(csjAdError.getCode(), csjAdError.getMsg(), request);
                        events.onFail(csjAdError.getCode(), csjAdError.getMsg(), request);
                    }
                }, timeout);

    }

}
