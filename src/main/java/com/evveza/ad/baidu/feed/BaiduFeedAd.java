/*
 * Wraps one Baidu NativeResponse as the framework's native ad object, exposing its texts, image,
 * bidding results and app info, and rendering it in a cached XNativeView. Display code calls
 * getNativeView to build the view, viewWillAppear to record an impression, and
 * registerViewForInteraction to bind clicks. SDK callbacks from that registration are forwarded to
 * the base class's click, exposure and download-start hooks. One download-frame condition decides
 * both whether the view uses a download frame and how the download views are registered. That
 * condition requires a download ad, a slot that allows the frame, and a content config that shows
 * the popup.
 */
package com.evveza.ad.baidu.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.baidu.BaiduNativeUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduFeedAd extends NativeAdObj<NativeResponse, XNativeView> {

    public BaiduFeedAd(NativeResponse nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);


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
    public void viewAppear() {

    }

    @Override
    public void viewWillAppear(View view) {
        // The impression is reported to the SDK with the view passed in here.
        nativeAd.recordImpression(view);
    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public List<String> getImageUrls() {
        // Always returns a one-element list holding the SDK's single image URL, even when that URL
        // is empty.
        List<String> imgList = new ArrayList<>();
        imgList.add(nativeAd.getImageUrl());
        return imgList;
    }

    @Override
    public boolean isValid() {
        // An ad stays valid for 20 minutes from loadAdTime. For example, an ad loaded 25 minutes
        // ago gives 1,500,000 ms, which is not below 1,200,000, so it is no longer valid.
        return System.currentTimeMillis() - loadAdTime < BaiduNativeUtils.getCacheTimeoutShort();
    }

    @Override
    public boolean isVerticalAd() {
        int width = nativeAd.getMainPicWidth();
        int height = nativeAd.getMainPicHeight();
        // Only strictly taller images count as vertical: 720x1280 is vertical, while a square
        // 800x800 is not.
        return width < height;
    }

    @Override
    public String getTitle() {
        // The brand name serves as the title and falls back to the SDK description when empty.
        // getDesc, in turn, returns the SDK title.
        String title = nativeAd.getBrandName();
        if (TextUtils.isEmpty(title)) {
            title = nativeAd.getDesc();
        }
        return title;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public String getDesc() {
        return nativeAd.getTitle();
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public void biddingSuccess(int highestLossPrice) {
        // The SDK expects the price as a string, so the int is converted with String.valueOf.
        nativeAd.biddingSuccess(String.valueOf(highestLossPrice));
    }

    @Override
    public String buttonStr() {
        return nativeAd.getActButtonString();
    }

    @Override
    public void biddingFail(int winEcpm, int lossReason, String winBidder) {
        // Loss reason 0 sends code "203" and reason 1 sends "900". Any other reason makes no SDK
        // call, and winEcpm and winBidder are not used.
        if (lossReason == 0) {
            nativeAd.biddingFail("203");
        } else if (lossReason == 1) {
            nativeAd.biddingFail("900");
        }
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Non-download ads have no app info and return null.
        if (!isDownload()) {
            return null;
        }
        AppInfo2 appInfo = new AppInfo2(getCp(), nativeAd.getBrandName(), nativeAd.getPublisher(),
                nativeAd.getAppVersion());
        appInfo.setPermissionUrl(nativeAd.getAppPermissionLink());
        appInfo.setPrivacyUrl(nativeAd.getAppPrivacyLink());
        return appInfo;
    }



    @Override
    public XNativeView getNativeView(Context context) {
        // The view is built once per ad object. Later calls return that same view, even when they
        // pass a different context.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = new XNativeView(context);
        // 绑定广告数据
        nativeView.setNativeItem(nativeAd);
        // 0x00ffffff has a zero alpha byte, so the background is fully transparent.
        nativeView.setBackgroundColor(0x00ffffff);
        // 视频静音设置
        nativeView.setVideoMute(true);
        // 视图本身不响应点击
        nativeView.setClickable(false);
        // This uses the same condition as registerViewForInteraction, which keeps the view's
        // download frame in step with how the download views are registered.
        nativeView.setUseDownloadFrame(isDownload() && nativeAdSlot.downloadFrame && nativeAdSlot.contentConfig.isShowDlPopup());
        nativeView.render();
        return nativeView;
    }

    @Override
    public void registerViewForInteraction(View container, View clickArea, View adLogo, List<View> downloadViews, List<View> noReactionView,
                                           List<View> allClickViews, AdInteractionListener listener) {
        // The base registration runs first. Of the views passed in, only the container and
        // downloadViews are then handed to the SDK.
        super.registerViewForInteraction(container, clickArea, adLogo, downloadViews, noReactionView, allClickViews, listener);
        // 仅在首次进入下载状态时上报开始下载
        final boolean[] isDown = {true};
        List<View> clicks = new ArrayList<>();
        List<View> creativeViewList = new ArrayList<>();
        // With the download frame active, download views are registered as click views; otherwise
        // they are registered as creative views.
        if (isDownload() && nativeAdSlot.downloadFrame && nativeAdSlot.contentConfig.isShowDlPopup()) {
            clicks.addAll(downloadViews);
        } else {
            creativeViewList.addAll(downloadViews);
        }
        nativeAd.registerViewForInteraction(container, clicks, creativeViewList, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                BaiduFeedAd.this.onAdClick();
            }

            @Override
            public void onADStatusChanged() {
                // Download start is reported once per registration: on the first status change
                // with a positive download status, and only for action types 2 or 3.
                if (nativeAd.getAdActionType() == 2 || nativeAd.getAdActionType() == 3) {
                    if (nativeAd.getDownloadStatus() > 0 && isDown[0]) {
                        isDown[0] = false;
                        onStartDownload();
                    }
                }
            }

            @Override
            public void onADExposed() {
                onAdExposed();
            }

            @Override
            public void onADExposureFailed(int reason) {

            }

            @Override
            public void onAdUnionClick() {

            }
        });
    }
}
