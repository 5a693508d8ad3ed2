/*
 * Wraps one loaded SDK native ad so the ad layer can read its text, images, button label and
 * download-app details, render the view the SDK built, report bidding results and receive click
 * and exposure events. Reads go straight to the wrapped nativeAd or through CsjAdHelper, and the
 * view is fetched once and then kept in nativeView. Clicks and exposures come back only after
 * registerViewForInteraction has bound the container to the SDK. The view lifecycle hooks, pause,
 * resume and destroy do nothing here, so destroy leaves the SDK object untouched.
 */
package com.evveza.ad.k.n.toutiao.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;

import java.util.List;

public class TtBannerAd extends NativeAdObj<TTNativeAd, View> {

    public TtBannerAd(TTNativeAd ad, AdRequest request) {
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
        // The first call stores the SDK's view, and every later call returns that same instance,
        // so the view is never rebuilt.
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

    }

    @Override
    public boolean isValid() {
        // The ad stays valid while the time since loadAdTime is under the helper's expiry. For
        // example, with a 30-minute expiry, an ad loaded 29 minutes ago is valid and one loaded 31
        // minutes ago is not.
        return System.currentTimeMillis() - loadAdTime < CsjAdHelper.getExpireTimeMillis();
    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public void biddingSuccess(int price) {
        // Without an SDK object the win is silently skipped; otherwise the int price is widened to
        // double for the SDK call.
        if (nativeAd != null) {
            nativeAd.win((double) price);
        }
    }

    @Override
    public void biddingFail(int ecpm, int winPrice, String way) {
        if (nativeAd != null) {
            // winPrice picks the loss reason string sent to the SDK: 0 sends "102", 1 sends "201",
            // and any other value reports no loss at all. In both reported cases ecpm goes on as a
            // double.
            if (winPrice == 0) {
                nativeAd.loss((double) ecpm, "102", null);
            } else if (winPrice == 1) {
                nativeAd.loss((double) ecpm, "201", null);
            }
        }
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Only download-type ads carry app details. Other ads return null, as does an ad whose SDK
        // compliance info is absent, so callers must handle null.
        if (!isDownload()) {
            return null;
        }

        ComplianceInfo complianceInfo = nativeAd.getComplianceInfo();
        if (complianceInfo == null) {
            return null;
        }

        // The cp set by the loader becomes the info's source; permissions and privacy URL are
        // copied from the compliance info.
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
        // This is true only for image modes 15 and 16; any other mode counts as not vertical.
        return nativeAd.getImageMode() == 16 || nativeAd.getImageMode() == 15;
    }

    @Override
    public void registerViewForInteraction(View container, View clickView, View closeView, List<View> toRegisterClickViews,
                                           List<View> toRegisterDownClickViews, List<View> toRegisterShowViews, AdInteractionListener listener) {
        // The base-class registration runs first, before the SDK can fire any callback into
        // onAdClick or onAdExposed.
        super.registerViewForInteraction(container, clickView, closeView, toRegisterClickViews,
                toRegisterDownClickViews, toRegisterShowViews, listener);
        // One click-view list serves as both the click list and the creative-click list. Either
        // SDK click callback ends in onAdClick, and the SDK's show callback ends in onAdExposed.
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

}
