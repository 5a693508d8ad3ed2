/*
 * Wraps one SDK draw feed ad so the ad layer can read its text, images and app details, render the
 * view the SDK built, report bidding results and receive click, exposure and download-start
 * events. Reads go directly to nativeAd or through CsjAdHelper, and the view is fetched once and
 * kept in nativeView. registerViewForInteraction must run before events flow. It first attaches
 * the download and draw-video listeners, then binds the container so that clicks and shows reach
 * onAdClick and onAdExposed. destroy releases the SDK ad and clears nativeAd, after which the
 * bidding calls do nothing.
 */
package com.evveza.ad.k.n.toutiao.draw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;

import java.util.List;

public class TtDrawAd extends NativeAdObj<TTDrawFeedAd, View> {
    public TtDrawAd(TTDrawFeedAd ad, AdRequest request) {
        super(ad, request);
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAd.getDescription();
    }

    @Override
    public String getIcon() {
        return CsjAdHelper.getIconUrl(nativeAd);
    }

    @Override
    public List<String> getImageUrls() {
        return CsjAdHelper.getImageUrls(nativeAd);
    }

    @Override
    public void viewWillAppear(View v) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public View getNativeView(Context context) {
        // The first call stores the SDK's view, and later calls return that same instance instead
        // of asking the SDK again.
        if (nativeView != null) {
            return nativeView;
        }

        nativeView = nativeAd.getAdView();
        return nativeView;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // The SDK ad is released once, and the reference is cleared. A second destroy then does
        // nothing, and the null checks in the bidding methods skip their SDK calls.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean isValid() {
        // The ad is valid while now minus loadAdTime is under the helper's expiry. Because the
        // check is a strict less-than, at exactly the expiry the ad already reports invalid.
        return System.currentTimeMillis() - loadAdTime < CsjAdHelper.getExpireTimeMillis();
    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public void biddingSuccess(int price) {
        // After destroy has cleared nativeAd, a win is silently dropped.
        if (nativeAd != null) {
            nativeAd.win((double) price);
        }
    }

    @Override
    public void biddingFail(int ecpm, int winPrice, String way) {
        if (nativeAd != null) {
            // winPrice 0 reports loss reason "102", winPrice 1 reports "201", and any other value
            // reports nothing. The ecpm is widened to double for the SDK.
            if (winPrice == 0) {
                nativeAd.loss((double) ecpm, "102", null);
            } else if (winPrice == 1) {
                nativeAd.loss((double) ecpm, "201", null);
            }
        }
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Ads that are not downloads get null, and so does an ad whose SDK compliance info is
        // missing. When info is built, its source comes from getCp.
        if (!isDownload()) {
            return null;
        }

        ComplianceInfo complianceInfo = nativeAd.getComplianceInfo();
        if (complianceInfo == null) {
            return null;
        }

        AppInfo2 info = new AppInfo2(getCp(), complianceInfo.getAppName(), complianceInfo.getDeveloperName(),
                complianceInfo.getAppVersion());
        info.setPermissions(complianceInfo.getPermissionsMap());
        info.setPrivacyUrl(complianceInfo.getPrivacyUrl());

        return info;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public boolean isVerticalAd() {
        // This is true only for image modes 15 and 16; every other mode is treated as not
        // vertical.
        return nativeAd.getImageMode() == 16 || nativeAd.getImageMode() == 15;
    }

    @Override
    public void registerViewForInteraction(View container, View clickView, View closeView, List<View> toRegisterClickViews,
                                           List<View> toRegisterDownClickViews, List<View> toRegisterShowViews, AdInteractionListener listener) {
        super.registerViewForInteraction(container, clickView, closeView, toRegisterClickViews,
                toRegisterDownClickViews, toRegisterShowViews, listener);
        // Both extra listeners are attached before the container is bound. Each call to
        // registerViewForInteraction attaches new listener objects, with a fresh download-start
        // flag.
        bindDownloadListener();
        bindDrawVideoListener();
        // The same click-view list is passed as both click lists; both SDK click callbacks lead to
        // onAdClick, and the show callback leads to onAdExposed.
        nativeAd.registerViewForInteraction((ViewGroup) container, toRegisterClickViews,
              toRegisterClickViews, null, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        onAdClick();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        onAdClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        onAdExposed();
                    }
                });
    }

    /**
     * The download listener's only effect is turning the first active-download progress into
     * onStartDownload. Idle, pause, failure, finish and install callbacks are ignored.
     */
    private void bindDownloadListener() {
        // only the first progress callback reports the download start
        final boolean[] firstUpdate = {true};
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A one-element array lets the anonymous class flip a flag captured from the
                // enclosing method, where a plain local boolean would have to stay effectively
                // final. With progress updates at 10%, 50% and 90% of the bytes, only the 10% call
                // passes this check.
                if (firstUpdate[0]) {
                    firstUpdate[0] = false;
                    onStartDownload();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }


    private void bindDrawVideoListener() {
        // A click reported by the draw video player also counts as an ad click, while a retry tap
        // does nothing.
        nativeAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {

            }

            @Override
            public void onClick() {
                onAdClick();
            }
        });
    }
}
