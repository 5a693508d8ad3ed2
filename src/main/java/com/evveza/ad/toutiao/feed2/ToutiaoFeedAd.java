/*
 * Adapts an SDK feed ad to the self-rendered NativeAdObj contract. Text, images, icon and button
 * label are read straight from the SDK ad, validity is a time window since load, and bidding
 * results are reported back to the SDK. registerViewForInteraction attaches a download listener
 * and the SDK interaction listener, which turn SDK clicks and shows into the base onAdClick and
 * onAdExposed hooks. destroy releases the SDK ad and sets nativeAd to null. After that, only the
 * methods that check nativeAd for null (bidding and destroy) can still be called.
 */
package com.evveza.ad.toutiao.feed2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.csj.CsjAdHelper;

import java.util.List;

public class ToutiaoFeedAd extends NativeAdObj<TTFeedAd, View> {


    public ToutiaoFeedAd(TTFeedAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public View getNativeView(Context container) {
        // The SDK view is fetched once and cached in nativeView, so later calls return the same
        // instance; the context argument is not used.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = nativeAd.getAdView();
        return nativeView;
    }

    @Override
    public boolean isValid() {
        // The ad is valid while the time since loadAdTime is strictly below the helper's expiry.
        // For example, with an expiry of 1,800,000 ms, an ad loaded 1,799,999 ms ago is valid and
        // one loaded exactly 1,800,000 ms ago is not.
        return System.currentTimeMillis() - loadAdTime < CsjAdHelper.getExpireTimeMillis();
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
    public boolean isVerticalAd() {
        // Image modes 15 and 16 count as vertical; every other mode is treated as not vertical.
        return nativeAd.getImageMode() == 16
                || nativeAd.getImageMode() == 15;
    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void biddingSuccess(int price) {
        // The null check makes bidding reports do nothing once destroy has cleared nativeAd.
        if (nativeAd != null) {
            nativeAd.win((double) price);
        }
    }

    @Override
    public void biddingFail(int price, int reason, String sourceId) {
        if (nativeAd != null) {
            // Reasons 0 and 1 map to different SDK loss codes; any other reason reports nothing to
            // the SDK.
            if (reason == 0) {
                nativeAd.loss((double) price, "102", null);
            } else if (reason == 1) {
                nativeAd.loss((double) price, "201", null);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Clearing nativeAd after destroying it makes a second destroy call do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public AppInfo2 getAppInfo() {
        // App info is built only for download ads, and only when the SDK provides compliance info;
        // in every other case the result is null.
        if (isDownload()) {
            ComplianceInfo complianceInfo = nativeAd.getComplianceInfo();
            if (complianceInfo == null) {
                return null;
            }
            // The cp value set by the loader is carried into the app info along with the app name,
            // developer and version.
            AppInfo2 appInfo = new AppInfo2(getCp(),
                    complianceInfo.getAppName(),
                    complianceInfo.getDeveloperName(),
                    complianceInfo.getAppVersion());
            appInfo.setPermissions(complianceInfo.getPermissionsMap());
            appInfo.setPrivacyUrl(complianceInfo.getPrivacyUrl());
            return appInfo;
        }
        return null;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View root, View title, View desc, List<View> clickViews, List<View> creativeViews, List<View> closeViews, AdInteractionListener interactionListener) {
        // Base registration runs first, then the download listener is bound, and only then does
        // the SDK start tracking the views.
        super.registerViewForInteraction(root, title, desc, clickViews, creativeViews, closeViews, interactionListener);
        bindDownloadListener();
        // clickViews is passed as both the click list and the creative list, and both kinds of SDK
        // click map to the same onAdClick.
        nativeAd.registerViewForInteraction((ViewGroup) root, clickViews, clickViews, null, new TTNativeAd.AdInteractionListener() {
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

    private void bindDownloadListener() {
        // A one-element array lets the anonymous listener change the flag. It starts true, so
        // onStartDownload fires only on the first active-download callback. Each registration
        // creates a new flag.
        boolean[] hasDownload = new boolean[]{true};
        //设置下载状态回调
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {}

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String s, String s1) {
                if (hasDownload[0]) {
                    hasDownload[0] = false;
                    onStartDownload();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String s, String s1) {}

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String s, String s1) {}

            @Override
            public void onDownloadFinished(long totalBytes, String s, String s1) {}

            @Override
            public void onInstalled(String s, String s1) {}
        });
    }
}
