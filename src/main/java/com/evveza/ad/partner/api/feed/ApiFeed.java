/*
 * Requests one feed ad from the API source and turns the response into an ApiFeedObj for a
 * NativeAdListener2. loadAd builds an ApiAdSlot from the request's content config, and
 * NativeAdManager.loadFeedAd answers through a FeedAdListener. The same manager instance is stored
 * on the ad object, so later bidding, exposure and click reports go through the manager that
 * loaded it. Every failure path calls onError and then onFail with the same arguments.
 */
package com.evveza.ad.partner.api.feed;

import android.content.Context;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.partner.api.base.NativeAdManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class ApiFeed {

    public void loadAd(Context context, AdRequest adRequest, AdViewLoader factory,
                       NativeAdListener2 listener) {
        AdContentConfig config = adRequest.contentConfig;
        NativeAdManager apiAdManager = new NativeAdManager();
        // The ad object exists before the request, with no native response. It is filled in only
        // on a successful load, but the download dialog callback can reach it at any time.
        ApiFeedObj data = new ApiFeedObj(null, adRequest);
        data.nativeAdManager = apiAdManager;
        // splash-compatible stream ads are requested as type 3, other feed ads as type 4
        int style;
        if ("splashCompatibleStream".equals(config.style))
            style = 3;
        else
            style = 4;
        // The slot uses the requested width and height as given, with no screen-size fallback,
        // unlike the splash loader.
        ApiAdSlot apiAdSlot = new ApiAdSlot.Builder()
                .setAdCp(config.cp)
                .setAppKey(config.appKey)
                .setPlaceId(config.placeId)
                .setBidFloor(config.ecpmLevel)
                .setAdType(style)
                .setWidth(adRequest.width)
                .setHeight(adRequest.height)
                .setAdStyle(config.style)
                .isBidding(config.hasValidPriority())
                .build();
        apiAdManager.loadFeedAd(context, apiAdSlot, config.showDlPopup,
                new NativeAdManager.FeedAdListener() {

                    @Override
                    public void onAdFail(int code, String msg) {
                        listener.onError(code, msg, adRequest);
                        listener.onFail(code, msg, adRequest);
                    }

                    @Override
                    public void onNativeAdLoad(NativeResponse nativeExpressADView) {
                        // A successful callback with no response is still treated as a failure,
                        // reported with code 0 and a fixed message.
                        if (nativeExpressADView == null) {
                            listener.onError(0, "list error", adRequest);
                            listener.onFail(0, "list error", adRequest);
                        } else {
                            int ecpm = nativeExpressADView.getEcpm();
                            // For cp "pdd" the raw price is kept in the extra ecpm and the price used
                            // afterwards is cut to 74%, truncated. For example, 1000 becomes 740
                            // and 999 becomes 739.
                            if ("pdd".equals(config.cp)) {
                                data.getExtra().ecpm = ecpm;
                                data.getExtra().delaySeconds = nativeExpressADView.getIntervalTime();
                                ecpm = (int) (ecpm * 0.74);
                            }

                            // All fields are set before either listener call, so listeners see a
                            // complete object. The stored ecpm is the value after any cut above.
                            data.setNativeAd(nativeExpressADView);
                            data.setFactory(factory);
                            data.setStyle(adRequest.type);
                            data.setMaterial(ApiUtils.getAdMaterial(nativeExpressADView));
                            data.setBehavior(0);
                            data.setCp(config.cp);
                            data.setRequestId("");
                            data.setEcpm(ecpm);

                            // onAdLoaded(ad) fires before onAdLoaded(list), which gets a one-element
                            // list.
                            listener.onAdLoaded(data);
                            List list = new ArrayList<>();
                            list.add(data);
                            listener.onAdLoaded(list);
                        }
                    }

                    @Override
                    public void downLoadDlgClose() {
                        // Passed on to the ad object, which handles the dismissal through its base
                        // class.
                        data.onDownloadTipsDialogDismiss();
                    }
                });
    }
}
