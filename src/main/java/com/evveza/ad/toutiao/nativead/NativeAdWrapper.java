/*
 * Adapts one TTNativeAd from the ByteDance SDK to the app's NativeAdObj contract, passing title,
 * images, button text, app compliance info and bidding results through to the SDK ad.
 * registerViewForInteraction hands the root view to the SDK. It turns the SDK's click, show and
 * first-download callbacks into the base class's onAdClick, onAdExposed and onStartDownload.
 * destroy releases the SDK ad and clears the reference, after which bidding calls do nothing.
 */
package com.evveza.ad.toutiao.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;

import java.util.List;

public class NativeAdWrapper extends NativeAdObj<TTNativeAd, View> {
    public NativeAdWrapper(TTNativeAd ad, AdRequest request) {
        super(ad, request);
    }

    @Override
    public void viewAppear() {

    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Returns null unless isDownload() holds and the SDK supplies ComplianceInfo. getCp()
        // becomes the AppInfo2 source, "toutiao" when built by NativeAdLoader2.
        AppInfo2 appInfo2 = null;
        if (!isDownload()) {
            return appInfo2;
        }
        ComplianceInfo info = nativeAd.getComplianceInfo();
        if (info == null) {
            return appInfo2;
        }
        appInfo2 = new AppInfo2(getCp(), info.getAppName(), info.getDeveloperName(), info.getAppVersion());
        appInfo2.setPermissions(info.getPermissionsMap());
        appInfo2.setPrivacyUrl(info.getPrivacyUrl());
        return appInfo2;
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
    public View getNativeView(Context context) {
        // Caches the SDK's view on the first call; context is unused.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = nativeAd.getAdView();
        return nativeView;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public boolean isValid() {
        // Valid while the time since loadAdTime is under CsjAdHelper's expiry; at exactly the
        // expiry it already counts as invalid.
        return System.currentTimeMillis() - loadAdTime < CsjAdHelper.getExpireTimeMillis();
    }

    @Override
    public boolean isVerticalAd() {
        // Only SDK image modes 16 and 15 count as vertical.
        return nativeAd.getImageMode() == 16
                || nativeAd.getImageMode() == 15;
    }

    @Override
    public void registerViewForInteraction(View root, View downloadView, View deeplinkView, List<View> clickViews, List<View> creativeViews, List<View> exposedViews, AdInteractionListener listener) {
        // super runs before the SDK registration. root is cast to ViewGroup, so a root of any
        // other type throws ClassCastException. clickViews serve as both the SDK's click and
        // creative lists.
        super.registerViewForInteraction(root, downloadView, deeplinkView, clickViews, creativeViews, exposedViews, listener);
        bindDownloadListener();
        nativeAd.registerViewForInteraction((ViewGroup) root, clickViews, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Both click kinds map to onAdClick.
                NativeAdWrapper.this.onAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                NativeAdWrapper.this.onAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                NativeAdWrapper.this.onAdExposed();
            }
        });
    }

    @Override
    public void viewWillDisappear() {

    }

    private void bindDownloadListener() {
        // A mutable flag held in a final one-element array. It is reset on each registration and
        // limits onStartDownload to the first onDownloadActive after that registration.
        boolean[] downloadFirst = {true};
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                if (downloadFirst[0]) {
                    downloadFirst[0] = false;
                    NativeAdWrapper.this.onStartDownload();
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    @Override
    public void biddingFail(int price, int category, String auctionId) {
        // Category 0 reports a loss with reason "102" and category 1 with "201"; other categories
        // report nothing. price is widened to double, and auctionId is not forwarded.
        if (nativeAd != null) {
            if (category == 0) {
                nativeAd.loss((double) price, "102", null);
            } else if (category == 1) {
                nativeAd.loss((double) price, "201", null);
            }
        }
    }

    @Override
    public void biddingSuccess(int price) {
        // A win is reported only while the SDK ad still exists, that is, before destroy.
        if (nativeAd != null) {
            nativeAd.win((double) price);
        }
    }

    @Override
    public void destroy() {
        // Clearing nativeAd makes a second destroy, and any later bidding callback, do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void viewWillAppear(View view) {

    }
}
