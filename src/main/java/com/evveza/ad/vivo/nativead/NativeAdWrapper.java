/*
 * Adapts one vivo NativeResponse, held in the base-class field nativeAd, to the NativeAdObj
 * contract used by the renderer. The text, icon and image getters read straight from that
 * response, so they need setNativeAd to have run first, as the loader does on a successful load.
 * registerViewForInteraction binds the rendered views to the SDK so that it can track exposure and
 * clicks. Bidding outcomes are passed to the SDK as win or loss notices, and validity is a time
 * window measured from loadAdTime.
 */
package com.evveza.ad.vivo.nativead;

import android.content.Context;
import android.view.View;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.provider.NativeAdUtils;

import java.util.List;

public class NativeAdWrapper extends NativeAdObj<NativeResponse, View> {

    public NativeAdWrapper(NativeResponse nativeInfo, AdRequest request) {
        super(nativeInfo, request);
    }


    @Override
    public AppInfo2 getAppInfo() {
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
    public String buttonStr() {
        // The button text is derived from the response by NativeAdUtils rather than read from a
        // single field.
        return NativeAdUtils.getButtonText(nativeAd);
    }


    @Override
    
    public void destroy() {

    }

    @Override
    public void registerViewForInteraction(View adView, View nativeView, View clickV, List<View> clickViews, List<View> creativeViews, List<View> closeViews, AdInteractionListener adEvents) {
        // The base class runs first so it records the views and listener before the SDK binding
        // below.
        super.registerViewForInteraction(adView, nativeView, clickV, clickViews, creativeViews, closeViews, adEvents);
        // adView must be a VivoNativeAdContainer, and the cast throws ClassCastException
        // otherwise.
        VivoNativeAdContainer container = (VivoNativeAdContainer) adView;
        // When getMaterialType() returns 2, nativeView must be a NativeVideoView; it is registered
        // together with the container and the click view, and then playback starts.
        if (getMaterialType() == 2) {
            NativeVideoView videoView = (NativeVideoView) nativeView;
            nativeAd.registerView(container, clickV, videoView);
            videoView.start();
            // The media listener is set after start() is called, and every one of its callbacks is
            // empty.
            videoView.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoCompletion() {

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {

                }
            });
        } else {
            // Other material types register only the container and the click view, so nativeView
            // goes unused.
            nativeAd.registerView(container, clickV);
        }

    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public boolean isValid() {
        // The ad is valid while the elapsed time since loadAdTime is below
        // NativeAdUtils.getCacheDuration(). For example, with a 30000 ms duration, an ad loaded
        // 29999 ms ago is valid and one loaded 30000 ms ago is not.
        return System.currentTimeMillis() - loadAdTime < NativeAdUtils.getCacheDuration();
    }


    @Override
    public View getNativeView(Context context) {
        return null;
    }


    @Override
    public List<String> getImageUrls() {
        return nativeAd.getImgUrl();
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    
    public void biddingFail(int reason, int winEcpm, String bidderName) {
        // winEcpm acts as a flag: 0 sends loss code 1 and 1 sends loss code 2, each with the given
        // reason, and any other value sends nothing.
        if (winEcpm == 0) {
            nativeAd.sendLossNotification(1, reason);
        } else if (winEcpm == 1) {
            nativeAd.sendLossNotification(2, reason);
        }
    }

    @Override
    
    public void biddingSuccess(int ecpm) {
        // The ecpm is passed unchanged to the SDK as the winning price.
        nativeAd.sendWinNotification(ecpm);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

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
}
