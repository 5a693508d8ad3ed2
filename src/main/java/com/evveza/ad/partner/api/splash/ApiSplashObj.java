/*
 * Wraps one API splash response for the rendering layer, with shake-to-click and a video player
 * flagged for splash playback. Once the loader has set the response and nativeAdManager,
 * registerViewForInteraction wires the shake view and click views. Exposure, click and bidding
 * outcomes are all reported through that manager. For ad type 2, the root view is hidden at
 * registration and shown again when the video reports it is prepared, which is also when playback
 * starts on Wi-Fi.
 */
package com.evveza.ad.partner.api.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.partner.api.base.NativeAdManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.ad.reader.view.ShakeView;
import com.evveza.common.videoPlayer.YYVideoPlayer;

import java.util.List;
import java.util.Random;

public class ApiSplashObj extends NativeAdObj<NativeResponse, YYVideoPlayer> {

    /**
     * Set by the loader. getNativeView and the interaction callbacks use it directly, while the
     * bidding methods create one if it is missing.
     */
    public NativeAdManager nativeAdManager;

    public ApiSplashObj(NativeResponse nativeAd, AdRequest nativeAdSlot) {
        super(nativeAd, nativeAdSlot);
    }

    @Override
    public void biddingFail(int winECpm, int lossReason, String consumeDesc) {
        if (nativeAdManager == null) {
            nativeAdManager = new NativeAdManager();
        }
        // For cp "pdd", the response takes the winning price before the loss is reported along
        // with its reason.
        if ("pdd".equals(getCp())) {
            nativeAd.setEcpm(winECpm);
        }
        nativeAdManager.biddingFail(nativeAd, lossReason);
    }

    @Override
    public void biddingSuccess(int ecpmLevel) {
        if (nativeAdManager == null) {
            nativeAdManager = new NativeAdManager();
        }
        // On a win, "pdd" responses take the winning level before the manager reports the success.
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
        // Pause and resume act only once getNativeView has built a player.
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
                                           List<View> adClickView, List<View> adShowView,
                                           List<View> closeView, AdInteractionListener listener) {
        super.registerViewForInteraction(rootView, clickView, shakeView,
                adClickView, adShowView, closeView, listener);
        // hidden until the video is prepared
        if (nativeAd.getAdType() == 2) {
            rootView.setVisibility(View.GONE);
        }

        // With no click views, the method returns before both the shake listener and the response
        // registration, so no exposure or click callbacks are wired.
        if (adClickView == null || adClickView.size() == 0)
            return;
        if (shakeView instanceof ShakeView) {
            ShakeView shake = (ShakeView) shakeView;
            // A positive pauseTime from the config sets the shake sensitivity; zero or less leaves
            // the sensitivity untouched.
            if (nativeAdSlot.contentConfig.pauseTime > 0) {
                shake.setSensitivity(nativeAdSlot.contentConfig.pauseTime);
            }
            shake.setOnShakeListener(shaken -> {
                // The click point starts at the shake view's left and top edges, which Android
                // reports relative to its parent.
                int x = shake.getLeft();
                int y = shake.getTop();
                int width = shake.getWidth();
                int height = shake.getHeight();
                if (AdSdk.config.enabled) {
                    String log = "onShake x: " + x + " y:" + y +
                            " width:" + width + " height" + height;
                }
                // click at a random point inside the shake view
                if (width > 0 && height > 0) {
                    Random r = new Random();
                    x += r.nextInt(width);
                    y += r.nextInt(height);
                }
                nativeAd.adClick(x, y);
            });
        }
        nativeAd.registerViewForInteraction(adClickView, true, new NativeResponse.AdInteractionListener() {

            @Override
            public void videoPrepared() {
                rootView.setVisibility(View.VISIBLE);
                // Playback starts only if getNativeView has already created a player and Wi-Fi is
                // connected at this moment.
                if (nativeView != null && NetworkUtils.isWifiConnected()) {
                    nativeView.start();
                }
            }

            @Override
            public void onApiADExposed() {
                nativeAdManager.adShow(nativeAd);
                onAdExposed();
            }

            @Override
            public void onApiAdClick() {
                // The deep link state is read after the manager handles the click and before
                // onAdClick, so listeners see it.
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
        // Valid while the milliseconds since loadAdTime stay below ApiUtils.getValidTime(). With a
        // limit of 1800000, an ad 1900000 ms old is expired.
        return System.currentTimeMillis() - loadAdTime < ApiUtils.getValidTime();
    }

    @Override
    public boolean isVerticalAd() {
        // Only taller-than-wide sizes count: 720x1280 is vertical, and 640x640 is not.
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
        // Null or empty button text falls back to a fixed label chosen by content type.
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
    public String getPendantUrl() {
        return null;
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public AppInfo2 getAppInfo() {
        return nativeAd.getAppInfo();
    }

    @Override
    public YYVideoPlayer getNativeView(Context context) {
        // A cached player is reused. Without video info, the method returns null and caches
        // nothing.
        if (nativeView != null) {
            return nativeView;
        }
        ApiVideoInfo videoInfo = nativeAd.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        // Unlike the feed player, this one is flagged as a splash player. Autoplay is fixed from
        // the Wi-Fi state at creation.
        nativeView = new YYVideoPlayer(context)
                .setSplash(true)
                .setAutoPlay(NetworkUtils.isWifiConnected())
                .setLoadingImgStyle(0)
                .setDataSource(videoInfo.videoUrl)
                .setVideoSize(nativeAd.getWidth(), nativeAd.getHeight());
        if (!TextUtils.isEmpty(ApiUtils.getVideoCover(nativeAd))) {
            nativeView.setBeforeUrl(videoInfo.preImg);
        }
        if (!TextUtils.isEmpty(videoInfo.endUrl)) {
            nativeView.setAfterWebUrl(videoInfo.endUrl);//自定义尾帧地址
        }

        // The callback target is the adapter behind nativeAdManager, so the manager must be set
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
