/*
 * Wraps one SDK native ad item (NativeAdData) as a NativeAdObj so the app's rendering code can use
 * it. The text and image getters read straight from the item. registerViewForInteraction wires the
 * SDK item listener so exposure, clicks and the first download progress reach the base-class
 * hooks, then reports the container to the SDK through onExposed. The media view is built once and
 * cached in nativeView. Validity depends on loadAdTime and GalteDorAdUtils.shortCacheMillis.
 */
package com.evveza.ad.galtedor.nativead;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galtedor.adsdk.nativ.NativeAdData;
import com.qq.e.ads.nativ.MediaView;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.k.galtedor.GalteDorAdUtils;

import java.util.ArrayList;
import java.util.List;

public class MapleNativeAd extends NativeAdObj<NativeAdData, View> {

    public MapleNativeAd(NativeAdData nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public String buttonStr() {
        return nativeAd.getActionDescription();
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
        // Always holds exactly one entry, even when getImgUrl returns null. The double-brace form
        // creates an anonymous ArrayList subclass that holds a reference to this ad.
        return new ArrayList<String>() {{
            add(nativeAd.getImgUrl());
        }};
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    /**
     * The visibility hooks here, and the lifecycle and bidding hooks below, do nothing; exposure
     * reaches the SDK only through onExposed in registerViewForInteraction.
     */
    @Override
    public void viewWillAppear(View container) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void registerViewForInteraction(View adContainerView,
                                           View clickView,
                                           View actionButton,
                                           List<View> clickViews,
                                           List<View> unclickableViews,
                                           List<View> videoViews,
                                           AdInteractionListener listener) {
        super.registerViewForInteraction(adContainerView,
                clickView,
                actionButton,
                clickViews,
                unclickableViews,
                videoViews, listener);
        // download start is reported only on the first progress update
        boolean[] startDownload = new boolean[1];
        // A one-element array lets the anonymous listener change the flag, because a captured
        // local must be effectively final. Each call to this method makes a new flag and registers
        // a new listener.
        startDownload[0] = true;
        nativeAd.registerNativeItemListener(new NativeAdData.NativeAdItemListener() {
            @Override
            public void onProgressUpdate(int progress) {
                if (startDownload[0]) {
                    startDownload[0] = false;
                    onStartDownload();
                }
            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFailed() {

            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onADExposed() {
                // The qualified this sends the event to the enclosing ad's base-class hook.
                MapleNativeAd.this.onAdExposed();
            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayError(int code) {

            }

            @Override
            public void onADClicked() {
                MapleNativeAd.this.onAdClick();
            }

            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onADClosed() {

            }
        });
        // A click anywhere on the container goes to handleClick, which passes it on to the SDK.
        adContainerView.setOnClickListener(v -> handleClick(v));
        List<View> aViews = new ArrayList<>();
        aViews.add(adContainerView);
        // The loop keeps the id of the last MediaView seen before the first ImageView and stops at
        // that ImageView. An id with no match stays 0. For example, [MediaView 5, ImageView 7,
        // MediaView 9] gives vId 5 and iId 7.
        if (getMaterialType() == 1) {
            int vId = 0;
            int iId = 0;
            for (View v : clickViews) {
                if (v instanceof MediaView) {
                    vId = v.getId();
                }
                if (v instanceof ImageView) {
                    iId = v.getId();
                    break;
                }
            }
            nativeAd.onExposed(adContainerView, aViews, vId, iId);
        } else {
            // Other material types send 0 for both view ids.
            nativeAd.onExposed(adContainerView, aViews, 0, 0);
        }
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public View getNativeView(Context context) {
        // After the first call the cached view is returned, even when a different context is
        // passed.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = nativeAd.getVideoView(context);
        return nativeView;
    }

    @Override
    public AppInfo2 getAppInfo() {
        return null;
    }

    @Override
    public boolean isVerticalAd() {
        // Equal width and height, both 0 included, count as not vertical.
        return nativeAd.video_width < nativeAd.video_height;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    private void handleClick(View view) {
        if (nativeAd != null) {
            nativeAd.onClicked(view);
        }
    }

    @Override
    public void biddingSuccess(int winEcpm) {

    }

    @Override
    public void biddingFail(int earnPrice, int type, String cp) {

    }

    @Override
    public boolean isValid() {
        // The ad expires once the short cache window from GalteDorAdUtils has passed since load.
        return (System.currentTimeMillis() - loadAdTime) < GalteDorAdUtils.shortCacheMillis();
    }
}
