/*
 * Wraps one API feed response for the rendering layer, exposing its text, images, icon, app info
 * and an optional video player. The loader sets nativeAdManager and the response. Bidding wins,
 * exposures and clicks are then reported through that manager, and clicks copy its deep link state
 * into the extra data. A YYVideoPlayer is built on first request and reused, and pause, resume and
 * destroy act on it only once it exists.
 */
package com.evveza.ad.partner.api.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.partner.api.base.NativeAdManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.common.videoPlayer.YYVideoPlayer;

import java.util.List;

public class ApiFeedObj extends NativeAdObj<NativeResponse, YYVideoPlayer> {

    public NativeAdManager nativeAdManager;

    public ApiFeedObj(NativeResponse nativeAd, AdRequest nativeAdSlot) {
        super(nativeAd, nativeAdSlot);
    }

    @Override
    public void biddingFail(int winECpm, int lossReason, String consumeDesc) {
    }

    @Override
    public void biddingSuccess(int ecpmLevel) {
        // Created here if the loader never set one, so a bidding win can still be reported.
        if (nativeAdManager == null) {
            nativeAdManager = new NativeAdManager();
        }
        // For cp "pdd", the response's price is replaced by the winning level before the manager
        // reports the win.
        if ("pdd".equals(getCp())) {
            nativeAd.setEcpm(ecpmLevel);
        }
        nativeAdManager.biddingSuccess(nativeAd);
    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void pause() {
        // Pause and resume do nothing until getNativeView has created a player.
        if (nativeView != null) {
            nativeView.pause();
        }
    }

    @Override
    public void resume() {
        if (nativeView != null) {
            nativeView.resume();
        }
    }

    @Override
    public void registerViewForInteraction(View rootView, View clickView, View shakeView,
                                           List<View> adClickView, List<View> adShowView, List<View> closeView,
                                           AdInteractionListener listener) {
        super.registerViewForInteraction(rootView, clickView, shakeView,
                adClickView, adShowView, closeView, listener);
        // On exposure, the manager is told first and then the base class. A click runs the
        // manager's click handling, then copies its deep link state into the extra data before
        // onAdClick, so anything reacting to the click sees the updated state.
        nativeAd.registerViewForInteraction(adClickView, true,
                new NativeResponse.AdInteractionListener() {

            @Override
            public void videoPrepared() { }

            @Override
            public void onApiADExposed() {
                nativeAdManager.adShow(nativeAd);
                onAdExposed();
            }

            @Override
            public void onApiAdClick() {
                nativeAdManager.adClick(rootView.getContext(), getCp(),
                        nativeAdSlot.contentConfig.showDlPopup, false, nativeAd);
                getExtra().deepLinkState = nativeAdManager.getDeepLinkState();
                onAdClick();
            }
        });
    }

    public int height() {
        return nativeAd.getHeight();
    }

    public int width() {
        return nativeAd.getWidth();
    }

    @Override
    public boolean isValid() {
        // Valid while the milliseconds since loadAdTime stay below ApiUtils.getValidTime(). For
        // example, with a limit of 1800000, an ad loaded 1900000 ms ago is expired.
        return System.currentTimeMillis() - loadAdTime < ApiUtils.getValidTime();
    }

    @Override
    public boolean isVerticalAd() {
        // Square or landscape sizes count as not vertical: 720x1280 gives true, and 640x640 gives
        // false.
        return nativeAd.getWidth() < nativeAd.getHeight();
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return ApiUtils.getDesc(nativeAd);
    }

    @Override
    public String buttonStr() {
        String button = nativeAd.getButtonStr();
        // Null or empty button text falls back to one of two fixed labels.
        if (TextUtils.isEmpty(button)) {
            // content type 2 is a download ad
            if (nativeAd.getContentType() == 2) {
                button = "立即下载";
            } else {
                button = "查看详情";
            }
        }
        return button;
    }

    @Override
    public List<String> getImageUrls() {
        return nativeAd.getImageList();
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public AppInfo2 getAppInfo() {
        return nativeAd.getAppInfo();
    }

    @Override
    public YYVideoPlayer getNativeView(Context context) {
        // Returns the cached player so repeated calls share one instance. A response without video
        // info yields null, and nothing is cached.
        if (nativeView != null) {
            return nativeView;
        }
        ApiVideoInfo videoInfo = nativeAd.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        // Autoplay is decided once, from the Wi-Fi state at the moment the player is created.
        nativeView = new YYVideoPlayer(context)
                .setAutoPlay(NetworkUtils.isWifiConnected())
                .setLoadingImgStyle(0)
                .setDataSource(videoInfo.videoUrl)
                .setVideoSize(nativeAd.getWidth(), nativeAd.getHeight());
        // The preImg before-image is set only when ApiUtils.getVideoCover finds a cover for this
        // response.
        if (!TextUtils.isEmpty(ApiUtils.getVideoCover(nativeAd))) {
            nativeView.setBeforeUrl(videoInfo.preImg);
        }
        if (!TextUtils.isEmpty(videoInfo.endUrl)) {
            nativeView.setAfterWebUrl(videoInfo.endUrl);//自定义尾帧地址
        }

        // Playback events go to the adapter behind nativeAdManager, so the manager must be set
        // before this method runs.
        nativeView.setCallBack(nativeAdManager.mApiManager.mAdapter);

        return nativeView;
    }

    @Override
    public void destroy() {
        if (nativeView != null) {
            nativeView.releasePlayer();
        }
    }
}
