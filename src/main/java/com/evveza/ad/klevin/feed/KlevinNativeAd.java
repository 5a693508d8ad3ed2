/*
 * Adapts a Klevin SDK NativeAd to the NativeAdObj contract. Text, icon and image fields are read
 * straight from the SDK object, and the compliance details become an AppInfo2 for download ads.
 * The SDK view is fetched once and cached. SDK interaction events are forwarded to the base
 * class's exposure, click and error hooks after the base registration runs. Validity depends only
 * on the time since loadAdTime, and the lifecycle and bidding hooks do nothing.
 */
package com.evveza.ad.klevin.feed;

import android.content.Context;
import android.view.View;

import com.tencent.klevin.ComplianceInfo;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeImage;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.klevin.KlevinAdUtils;

import java.util.ArrayList;
import java.util.List;

public class KlevinNativeAd extends NativeAdObj<NativeAd, View> {

    public KlevinNativeAd(NativeAd nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);
    }

    @Override
    public String buttonStr() {
        return nativeAd.getDownloadButtonLabel();
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Non-download ads get no app info, and the compliance check below also returns null when
        // the SDK supplies none.
        if (! isDownload()) {
            return null;
        }
        ComplianceInfo complianceInfo = nativeAd.getComplianceInfo();
        if (complianceInfo == null) {
            return null;
        }

        // 使用广告cp
        AppInfo2 info = new AppInfo2(getCp(), nativeAd.getTitle(), complianceInfo.getDeveloperName(), complianceInfo.getAppVersion());
        // Permission and privacy URLs are passed through unchanged from the compliance info.
        info.setPermissionUrl(complianceInfo.getPermissionUrl());
        info.setPrivacyUrl(complianceInfo.getPrivacyUrl());

        return info;
    }

    @Override
    public String getDesc() {
        // 描述
        return nativeAd.getDescription();
    }

    @Override
    public String getIcon() {
        // 图标
        return nativeAd.getIcon();
    }

    @Override
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        // 图片列表
        List<NativeImage> nativeImages = nativeAd.getImageList();
        // A null SDK list yields an empty list rather than null, and the URLs keep the SDK's
        // order.
        if (nativeImages != null) {
            for (NativeImage nativeImage : nativeImages) {
                urls.add(nativeImage.getImageUrl());
            }
        }

        return urls;
    }

    @Override
    public View getNativeView(Context context) {
        // The first view fetched is cached in nativeView and returned on later calls; context is
        // unused.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = nativeAd.getAdView();
        return nativeView;
    }

    @Override
    public String getTitle() {
        // 标题
        return nativeAd.getTitle();
    }

    /**
     * Example: an ad loaded at time t is still valid at t + 1,199,999 ms and no longer valid at t
     * + 1,200,000 ms.
     */
    @Override
    public boolean isValid() {
        // 加载后20分钟内有效
        return System.currentTimeMillis() - loadAdTime < KlevinAdUtils.getCacheDuration();
    }

    @Override
    public boolean isVerticalAd() {
        // Equal width and height count as not vertical.
        return nativeAd.getAdViewWidth() < nativeAd.getAdViewHeight();
    }

    /**
     * Pause, resume, the view visibility hooks and destroy are all no-ops, so the SDK ad is never
     * released here.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void registerViewForInteraction(View layout, View parent, View closeBtn, List<View> clickViews, List<View> dislikeViews, List<View> creativeViews, AdInteractionListener listener) {
        // The base registration runs before the SDK listener is attached, so the base state is set
        // up before any SDK callback can reach it.
        super.registerViewForInteraction(layout, parent, closeBtn, clickViews, dislikeViews, creativeViews, listener );
        // 注册可点击的广告view
        nativeAd.registerAdInteractionViews(layout, clickViews, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd nativeAd) {
                onAdExposed();
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
                KlevinNativeAd.this.onAdClick();
            }

            @Override
            public void onDetailClick(NativeAd nativeAd, View view) {
                // A detail click is reported through the same onAdClick as a direct click, so the
                // two cannot be told apart downstream.
                KlevinNativeAd.this.onAdClick();
            }

            @Override
            public void onAdError(NativeAd nativeAd, int code, String msg) {
                KlevinNativeAd.this.onAdError(code, msg);
            }

            // Closing the detail page is ignored.
            @Override
            public void onAdDetailClosed(NativeAd nativeAd, int type) {

            }
        });
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    /**
     * Bidding outcomes are not passed back to the SDK.
     */
    @Override
    public void biddingSuccess(int ecpm) {
    }

    @Override
    public void biddingFail(int winEcpm, int reason, String winCp) {
    }
}
