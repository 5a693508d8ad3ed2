/*
 * Wraps one SDK INativeAd as the framework's NativeAdObj and answers content queries (title,
 * description, call-to-action text, icon, first image) straight from the wrapped ad, partly
 * through NativeAdUtils. Validity is a fixed window measured from the inherited loadAdTime.
 * registerViewForInteraction connects the SDK to the host's views: it registers the ad with the
 * PPSNativeView and forwards the SDK's click and impression callbacks to the inherited onAdClick
 * and onAdExposed. Lifecycle hooks, bidding callbacks, getNativeView, getAppInfo and getPendantUrl
 * either do nothing or return null.
 */
package com.evveza.ad.huawei.nativead;

import android.content.Context;
import android.view.View;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.huawei.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiNativeAd extends NativeAdObj<INativeAd, View> {

    public HuaweiNativeAd(INativeAd ppsNativeAd, AdRequest request) {
        super(ppsNativeAd, request);
    }

    @Override
    public void viewAppear() {

    }

    @Override
    public View getNativeView(Context context) {
        return null;
    }

    @Override
    public String getIcon() {
        return NativeAdUtils.getAppIconUrl(nativeAd);
    }

    @Override
    public AppInfo2 getAppInfo() {
        return null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isValid() {
        // The comparison is strict. With the 1,200,000 ms window, an ad loaded at time t stays
        // valid until just before t + 20 minutes and is invalid at exactly 20 minutes.
        return System.currentTimeMillis() - loadAdTime < NativeAdUtils.getValidityPeriod();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isVerticalAd() {
        // Portrait means height greater than width. For example, 720×1280 counts as vertical,
        // while a missing image gives {0, 0} and counts as not vertical, as does a square image.
        int[] sizes = NativeAdUtils.getImageSize(nativeAd.getImageInfos());
        return sizes[0] < sizes[1];
    }

    @Override
    public List<String> getImageUrls() {
        // The result is always a single-entry list. When the ad has no usable image, the entry is
        // "" rather than the list being empty.
        List<String> imgList = new ArrayList<>();
        String imgUrl = NativeAdUtils.getImageUrl(nativeAd);
        imgList.add(imgUrl);
        return imgList;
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
    public String buttonStr() {
        return nativeAd.getCta();
    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View adView, View videoView, View gifView, List<View> clickViews
            , List<View> twistViews, List<View> creativeViews, AdInteractionListener listener) {
        // The base registration runs before the SDK views are touched. adView must be a
        // PPSNativeView or null, and videoView a NativeVideoView or null; otherwise the casts
        // throw ClassCastException.
        super.registerViewForInteraction(adView, videoView, gifView, clickViews, twistViews, creativeViews, listener);
        PPSNativeView v = (PPSNativeView) adView;
        NativeVideoView nativeVideoView = (NativeVideoView) videoView;
        //注册交互类型、展示view。
        if (v != null) {
            // When adView is null, nothing is registered with the SDK and no click or impression
            // callbacks are attached.
            v.register(nativeAd);
            //注册交互类型、可点击view、视频播放控制view。
            if (getMaterialType() == 2) {
                v.register(nativeAd, new ArrayList<>(clickViews), nativeVideoView);
                String url = NativeAdUtils.getImageUrl(nativeAd);
                NativeAdUtils.loadImage(url, nativeVideoView.getPreviewImageView());
            }
            // SDK clicks route through handleClick to onAdClick, and SDK impressions go to
            // onAdExposed.
            v.setOnNativeAdClickListener(view -> {
                handleClick(view);
            });
            v.setOnNativeAdImpressionListener(() -> onAdExposed());
        }
    }

    private void handleClick(View view) {
        onAdClick();
    }

    @Override
    public void biddingSuccess(int ecpm) {

    }

    @Override
    public void biddingFail(int adWinEcpm, int rank, String winCp) {

    }
}
