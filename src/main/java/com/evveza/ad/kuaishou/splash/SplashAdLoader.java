/*
 * Loads one Kuaishou splash screen ad for the request's placement and reports it to
 * SplashAdEvents. The scene carries only the parsed placement id, with no ad count. After the load
 * manager check, SDK errors become onError then onFail. A loaded ad is wrapped in a
 * KuaishouSplashAd with fixed style, material and behavior, an empty request id and the SDK's
 * eCPM.
 */
package com.evveza.ad.kuaishou.splash;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.splash.SplashAdEvents;

public class SplashAdLoader {

    /**
     * placeId is parsed before the manager check, so a non-numeric id throws NumberFormatException
     * with no event call.
     */
    public void loadSplashAd(final AdRequest request, final AdViewLoader loader,
                             final SplashAdEvents events) {
        // 构造广告请求参数
        KsScene scene = new KsScene.Builder(Long.parseLong(request.contentConfig.placeId)).build();

        // With no load manager, nothing is requested and the failure is reported synchronously,
        // before loadSplashAd returns.
        if (KsAdSDK.getLoadManager() == null) {
            events.onError(0, "null", request);
            events.onFail(0, "null", request);
            return;
        }
        // 调用loadSplashScreenAd接口加载开屏
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.onError(code, msg, request);
                events.onFail(code, msg, request);
            }

            @Override
            public void onRequestResult(int adNumber) {
                // 广告请求结果回调。
                // 此回调为广告源开屏请求成功后的结果回调，请使用 onSplashScreenAdLoad 回调实现广告渲染逻辑
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // 开屏广告加载成功后的回调
                KuaishouSplashAd splashAd = new KuaishouSplashAd(ksSplashScreenAd, request);
                // These values are constants, unlike the native loader, which reads material and
                // behavior from each ad.
                splashAd.setFactory(loader);
                splashAd.setStyle(10);
                splashAd.setMaterial(4);
                splashAd.setBehavior(0);
                splashAd.setCp("kuaishou");
                splashAd.setRequestId("");
                splashAd.setEcpm(ksSplashScreenAd.getECPM());
                // The ad goes out with onAdLoaded first and onAdClosed right after, both inside
                // this load callback.
                events.onAdLoaded(splashAd);
                events.onAdClosed(splashAd);
            }
        });
    }
}
