/*
 * Adapts one Mi SDK NativeAdData to the NativeAdObj contract. Its text, icon and image getters
 * read straight from that data, and an optional YYVideoPlayer handles video material.
 * registerViewForInteraction connects the SDK's show and click callbacks, through the sourceAd
 * loader, to the parent's exposure and click handling. Validity is measured from the parent's
 * loadAdTime.
 */
package com.evveza.ad.nativead;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.provider2.NativeAdUtils;
import com.evveza.common.videoPlayer.YYVideoPlayer;

import java.util.List;

public class NativeFeedAd extends NativeAdObj<NativeAdData, YYVideoPlayer> {
    /**
     * This field must be assigned before registerViewForInteraction runs, because that method
     * calls registerAdView on it. NativeAdProvider assigns it right after construction.
     */
    public NativeAd sourceAd;
    public NativeFeedAd(NativeAdData nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public boolean isValid() {
        // The comparison is strict. With a limit of T ms, an ad loaded exactly T ms ago is already
        // invalid.
        return System.currentTimeMillis() - loadAdTime < NativeAdUtils.getTimeoutMillis();
    }

    @Override
    public void pause() {
        // The pause and resume calls only reach the player when the material type is 2 and a
        // player has been created. Otherwise they do nothing.
        if (getMaterialType() == 2 && nativeView != null) {
            nativeView.pause();
        }
    }

    @Override
    public void resume() {
        if (getMaterialType() == 2 && nativeView != null) {
            nativeView.resume();
        }
    }

    @Override
    public void destroy() {
        // Unlike pause and resume, this releases the player for any material type. The nativeView
        // reference itself is kept.
        if (nativeView != null) {
            nativeView.releasePlayer();
        }
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public AppInfo2 getAppInfo() {
        // There is no app info or pendant URL for this source, so callers of these two getters
        // must handle null.
        return null;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return nativeAd.getImageList();
    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }


    @Override
    public void registerViewForInteraction(View renderView, View iconView, View ctaView, List<View> clickViews, List<View> creativeViews, List<View> closeViews, AdInteractionListener listener) {
        super.registerViewForInteraction(renderView, iconView, ctaView, clickViews, creativeViews, closeViews, listener);

        NativeAd.NativeAdInteractionListener iListener = new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                onAdExposed();
            }

            @Override
            public void onAdClick() {
                // The qualified call is needed here. Without it, onAdClick would resolve to the
                // anonymous listener's own method and call itself.
                NativeFeedAd.this.onAdClick();
            }
        };

        sourceAd.registerAdView(renderView, iListener);
    }

    /**
     * The view lifecycle and bidding hooks below do nothing for this source.
     */
    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillAppear(View closeView) {

    }

    @Override
    public void biddingSuccess(int winnerPrice) {

    }

    @Override
    public void biddingFail(int lastPriceLevel, int bidFailureReason, String winPrice) {

    }

    @Override
    public YYVideoPlayer getNativeView(Context context) {
        // A player that already exists is released and returned as it is, without setting its data
        // source again. Each call after the first therefore reuses the same player object.
        if (nativeView != null) {
            nativeView.releasePlayer();
            return nativeView;
        }

        (nativeView = new YYVideoPlayer(context))
                .setAutoPlay(true)
                .setLoadingImgStyle(0)
                .setAutoPlay(false)
                .setDataSource(nativeAd.getVideoUrl());

        // The new player is stored in nativeView, so pause, resume and destroy can reach it.
        return nativeView;
    }
}
