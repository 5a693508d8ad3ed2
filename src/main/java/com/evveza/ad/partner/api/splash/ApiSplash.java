/*
 * Requests a splash ad from the API source, always as ad type 3, and delivers it as an
 * ApiSplashObj to a NativeAdListener2. The flow matches the feed loader. One NativeAdManager loads
 * the ad and stays attached to the ad object for later bidding, exposure and click reports. Each
 * failure calls onError and then onFail.
 */
package com.evveza.ad.partner.api.splash;

import android.content.Context;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.partner.api.base.NativeAdManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.common.YYScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ApiSplash {

    public void loadAd(Context context, AdRequest adRequest, AdViewLoader factory,
                       NativeAdListener2 listener) {
        AdContentConfig config = adRequest.contentConfig;
        NativeAdManager apiAdManager = new NativeAdManager();
        ApiSplashObj data = new ApiSplashObj(null, adRequest);
        data.nativeAdManager = apiAdManager;
        // Marked as a splash before loading, so the flag is set even if the load fails.
        data.getExtra().isSplash = true;

        // The slot is sized from the screen. A non-positive size from YYScreenUtil falls back to
        // the request's own value: a screen 1080 wide sends 1080, while a result of 0 sends
        // adRequest.width.
        int width = YYScreenUtil.getWidth(context);
        int height = YYScreenUtil.getHeight(context);

        // Bid floor and bidding mode come from the config exactly as in the feed loader.
        ApiAdSlot apiAdSlot = new ApiAdSlot.Builder()
                .setAdCp(config.cp)
                .setAppKey(config.appKey)
                .setPlaceId(config.placeId)
                .setBidFloor(config.ecpmLevel)
                .setAdType(3)
                .setWidth(width <= 0 ? adRequest.width : width)
                .setHeight(height <= 0 ? adRequest.height : height)
                .setAdStyle(config.style)
                .isBidding(config.hasValidPriority())
                .build();
        // The splash request still goes through loadFeedAd; only the slot's type, size and style
        // set it apart.
        apiAdManager.loadFeedAd(context, apiAdSlot, config.showDlPopup,
                new NativeAdManager.FeedAdListener() {

                    @Override
                    public void onAdFail(int code, String msg) {
                        listener.onError(code, msg, adRequest);
                        listener.onFail(code, msg, adRequest);
                    }

                    @Override
                    public void onNativeAdLoad(NativeResponse nativeExpressADView) {
                        // A successful callback without a response is reported as failure code 0
                        // with a fixed message.
                        if (nativeExpressADView == null) {
                            listener.onError(0, "list error", adRequest);
                            listener.onFail(0, "list error", adRequest);
                        } else {
                            int ecpm = nativeExpressADView.getEcpm();
                            // For "pdd" the raw price goes to the extra ecpm and the used price is cut
                            // to 74%, truncated, so 1000 becomes 740. Unlike feed, no interval
                            // time is recorded.
                            if ("pdd".equals(config.cp)) {
                                data.getExtra().ecpm = ecpm;
                                ecpm = (int) (ecpm * 0.74);
                            }
                            // The object is filled completely, with the cut ecpm, before any
                            // listener is called.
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
                        // The download tips dialog closing is passed on to the ad object.
                        data.onDownloadTipsDialogDismiss();
                    }
                });
    }
}
