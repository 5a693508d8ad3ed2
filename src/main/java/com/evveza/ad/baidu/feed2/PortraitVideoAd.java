/*
 * Wraps one Baidu portrait-video NativeResponse as the app's NativeAdObj and maps its title,
 * images, icon, button text and download app details onto the common accessors. getNativeView
 * builds and caches a muted FeedPortraitVideoView. registerViewForInteraction hands the caller's
 * creative views to the SDK and forwards the SDK's click and exposure callbacks to the base
 * handlers. Both methods use the same download-popup condition, so the view's download frame and
 * the click routing agree. Bidding results go back through the same response, and validity is
 * judged from the load time.
 */
package com.evveza.ad.baidu.feed2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.baidu.BaiduNativeUtils;

import java.util.ArrayList;
import java.util.List;

public class PortraitVideoAd extends NativeAdObj<NativeResponse, FeedPortraitVideoView> {

    public PortraitVideoAd(NativeResponse nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);
    }


    @Override
    public String getDesc() {
        return nativeAd.getTitle();
    }

    @Override
    public List<String> getImageUrls() {
        List<String> imgList = new ArrayList<>();
        // The list always holds exactly one entry, the response's main image URL, even when that
        // URL is null.
        imgList.add(nativeAd.getImageUrl());
        return imgList;
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String buttonStr() {
        return nativeAd.getActButtonString();
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Non-download ads have no app details, so callers get null rather than an empty AppInfo2.
        if (!isDownload()) {
            return null;
        }
        AppInfo2 info = new AppInfo2(getCp(), nativeAd.getBrandName(), nativeAd.getPublisher(), nativeAd.getAppVersion());
        info.setPermissionUrl(nativeAd.getAppPermissionLink());
        info.setPrivacyUrl(nativeAd.getAppPrivacyLink());
        return info;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    /**
     * Compares the main picture's dimensions: 720x1280 gives true, while 1280x720 or a square
     * picture gives false.
     */
    @Override
    public boolean isVerticalAd() {
        //是否竖版图
        return nativeAd.getMainPicWidth() < nativeAd.getMainPicHeight();
    }

    @Override
    public String getTitle() {
        String title = nativeAd.getBrandName();
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to the
        // ad's description.
        if (TextUtils.isEmpty(title)) {
            title = nativeAd.getDesc();
        }
        return title;
    }

    @Override
    public void registerViewForInteraction(View parent, View container, View clickOnly, List<View> creativeView,
                                           List<View> closeView, List<View> eventViews, AdInteractionListener listener) {
        super.registerViewForInteraction(parent, container, clickOnly, creativeView, closeView, eventViews, listener);
        FeedNativeView bdNativeView = new FeedNativeView(parent.getContext());
        // The cast requires the response to be an XAdNativeResponse; any other NativeResponse type
        // throws ClassCastException here.
        bdNativeView.setAdData((XAdNativeResponse) nativeAd);
        List<View> clickViewList = new ArrayList<>();
        List<View> creativeViewList = new ArrayList<>();
        // Creative views are registered as plain click views only when the ad downloads an app and
        // both the slot's downloadFrame flag and its download-popup setting are on; otherwise they
        // go to the SDK as creative views.
        if (isDownload() && nativeAdSlot.downloadFrame && nativeAdSlot.contentConfig.isShowDlPopup()) {
            clickViewList.addAll(creativeView);
        } else {
            creativeViewList.addAll(creativeView);
        }

        // Only clicks and exposures are forwarded to this object's base handlers; exposure
        // failure, status change and union-click callbacks do nothing.
        nativeAd.registerViewForInteraction(
                parent,
                clickViewList,
                creativeViewList,
                new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        PortraitVideoAd.this.onAdClick();
                    }

                    @Override
                    public void onADExposed() {
                        PortraitVideoAd.this.onAdExposed();
                    }

                    @Override
                    public void onADExposureFailed(int error) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }

                    @Override
                    public void onAdUnionClick() {

                    }
                }
        );
    }

    @Override
    public FeedPortraitVideoView getNativeView(Context context) {
        // Repeated calls return the first view built, so the settings below are applied once per
        // ad and a different context on a later call is ignored.
        if (nativeView != null) {
            return (FeedPortraitVideoView)nativeView;
        }
        nativeView = new FeedPortraitVideoView(context);

        //隐藏进度条
        nativeView.setShowProgress(false);

        nativeView.setProgressBackgroundColor(Color.BLACK);
        nativeView.setProgressBarColor(Color.WHITE);
        nativeView.setProgressHeightInDp(1);

        //设置广告数据
        nativeView.setAdData(nativeAd);

        nativeView.setCanClickVideo(true);
        // This uses the same condition as registerViewForInteraction, so the download frame is
        // shown exactly when creative views were registered as click views.
        nativeView.setUseDownloadFrame((isDownload() && nativeAdSlot.downloadFrame && nativeAdSlot.contentConfig.isShowDlPopup()));

        //静音播放
        nativeView.setVideoMute(true);

        // Playback starts automatically only on Wi-Fi; on other networks the view is returned
        // without play being called.
        if (NetworkUtils.isWifiConnected()) {
            nativeView.play();
        }

        return nativeView;
    }

    @Override
    public void viewWillAppear(View container) {
        // The impression is recorded against the container just before it appears, not when it
        // disappears.
        nativeAd.recordImpression(container);
    }

    @Override
    public void viewWillDisappear() {
    }

    @Override
    public void viewAppear() {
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
        // The ad stays usable while the time since loadAdTime is below the short cache timeout;
        // for example, an ad loaded 5000 ms ago is valid only if that timeout exceeds 5000.
        return System.currentTimeMillis() - loadAdTime < BaiduNativeUtils.getCacheTimeoutShort();
    }

    @Override
    public void biddingSuccess(int comparePrice) {
        // The winning price is passed to the SDK as its decimal string, so 150 becomes "150".
        nativeAd.biddingSuccess(String.valueOf(comparePrice));
    }

    @Override
    public void biddingFail(int price, int lossReason, String message) {
        // Only loss reasons 0 and 1 are reported, each as its own fixed code string; any other
        // reason sends nothing to the SDK.
        if (lossReason == 0) {
            nativeAd.biddingFail("203");
        } else if (lossReason == 1) {
            nativeAd.biddingFail("900");
        }
    }
}
