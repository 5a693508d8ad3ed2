/*
 * Loads a splash ad through the HiAd SDK into the PPSSplashView carried by the request, wraps it
 * in a HuaweiSplashAd and reports outcomes through SplashAdEvents. The slot parameters and wrapper
 * are configured first, then an AdListener is registered, and only then does loading start. A
 * one-slot flag shared with the callbacks records whether loading succeeded, and a successful load
 * installs the click and exposure listener.
 */
package com.evveza.ad.huawei.splash;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.huawei.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashAdLoader {

    public void loadSplashAd(Context ctx, AdRequest request, AdViewLoader factory, SplashAdEvents events) {
        // A null context fails fast: both onFail and onError get code 0 before any SDK object is
        // touched.
        if (ctx == null) {
            events.onFail(0, "context is null", request);
            events.onError(0, "context is null", request);
            return;
        }
        final HiAd hiAdInstance = HiAd.getInstance(ctx);
        hiAdInstance.enableUserInfo(true);
        // The slot asks for exactly one ad id, the request's place id; deviceType is read from
        // NativeAdUtils.adCount.
        int deviceType = NativeAdUtils.adCount;
        final List<String> adIds = new ArrayList<String>(1);
        adIds.add(request.contentConfig.placeId);
        final AdSlotParam adSlotParam = new AdSlotParam.Builder().setAdIds(adIds).setDeviceType(deviceType).setOrientation(1).build();

        // dismissal only closes the ad once it has actually loaded
        final boolean[] adLoaded = {false};
        final PPSSplashView splashView = request.splashData.splashView;
        splashView.setAdSlotParam(adSlotParam);
        // Layout type defaults to 100 and becomes 101 only when displayMode is 2; any other mode
        // keeps 100.
        int layoutType = 100;
        if (request.displayMode == 2) {
            layoutType = 101;
        }

        // The wrapper is built before the listener so the callbacks can capture it; it carries
        // fixed style, material and behavior codes, the source name as cp, and an ecpm of 0.
        final HuaweiSplashAd splashAd = new HuaweiSplashAd(splashView, request);
        splashAd.setFactory(factory);
        splashAd.setStyle(10);
        splashAd.setLayout(layoutType);
        splashAd.setChildrenIndex(0);
        splashAd.setChildrenIndex(0);
        splashAd.setMaterial(4);
        splashAd.setBehavior(0);
        splashAd.setCp("huawei");
        splashAd.setRequestId("");
        splashAd.setEcpm(0);

        splashView.setLogo(request.splashData.container);

        splashView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing the flag makes a dismissal after a failure skip onAdClose.
                adLoaded[0] = false;
                events.onFail(errorCode, "", request);
                events.onError(errorCode, "", request);
            }

            @Override
            public void onAdDismissed() {
                if (adLoaded[0]) {
                    splashAd.onAdClose();
                }
            }

            @Override
            public void onAdLoaded() {
                adLoaded[0] = true;
                events.onAdLoaded(splashAd);
                events.onAdClosed(splashAd);
                // Click and exposure callbacks are wired only after a successful load, so they
                // always reach the already configured splashAd.
                splashView.setAdActionListener(new AdActionListener() {
                    @Override
                    public void onAdClick() {
                        // Tracking is switched on before the click is forwarded to the wrapper.
                        AdSdk.setTrackerEnabled(true);
                        splashAd.onAdClick();
                    }

                    @Override
                    public void onAdShowed() {
                        splashAd.onAdExposed();
                    }
                });
            }
        });

        // Loading starts last, once the slot parameters, the logo container and the listener are
        // all set on the view.
        splashView.loadAd();
    }
}
