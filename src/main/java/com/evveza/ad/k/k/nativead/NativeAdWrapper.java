/*
 * Adapts one INativeAdvanceData item to the app's NativeAdObj so templates can read its title,
 * description, button text, icon and image and bind it to views. registerViewForInteraction does
 * the main work: it runs the base registration, sends the SDK's click, error and show events to
 * onAdClick, onAdError and onAdExposed, and binds the data to the container view. A MediaView is
 * bound only when the material type is 2. Validity is judged by the time since loadAdTime. The
 * lifecycle, bidding and view-appearance hooks have empty bodies, and getNativeView, getAppInfo
 * and getPendantUrl return null.
 */
package com.evveza.ad.k.k.nativead;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.heytap.HeytapAdUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdWrapper extends NativeAdObj<INativeAdvanceData, View> {


    public NativeAdWrapper(INativeAdvanceData data, AdRequest request) {
        super(data, request);
    }

    @Override
    public String buttonStr() {
        return nativeAd.getClickBnText();
    }

    @Override
    public void destroy() {

    }

    @Override
    public View getNativeView(Context activity) {
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void biddingSuccess(int price) {

    }

    @Override
    public void biddingFail(int winPrice, int secPrice, String ext) {

    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    @Override
    public AppInfo2 getAppInfo() {
        return null;
    }

    @Override
    public String getIcon() {
        // Only the first icon file is used; a null or empty icon list gives null.
        if (nativeAd.getIconFiles() != null && nativeAd.getIconFiles().size() > 0) {
            return nativeAd.getIconFiles().get(0).getUrl();
        }
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        // Always a one-element list or null: the first image URL if there is one, otherwise the
        // first icon URL, otherwise null. For example, no images and two icons gives a list
        // holding only the first icon's URL.
        if (nativeAd.getImgFiles() != null && nativeAd.getImgFiles().size() > 0) {
            List<String> list = new ArrayList<String>();
            list.add(nativeAd.getImgFiles().get(0).getUrl());
            return list;
        } else if (nativeAd.getIconFiles() != null && nativeAd.getIconFiles().size() > 0) {
            List<String> list = new ArrayList<String>();
            list.add(nativeAd.getIconFiles().get(0).getUrl());
            return list;
        }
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
    public boolean isValid() {
        // The comparison is strict: with a timeout of 60000 ms, an ad loaded 59999 ms ago is valid
        // and one loaded 60000 ms ago is not.
        return System.currentTimeMillis() - loadAdTime < HeytapAdUtils.getTimeoutMillis();
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void viewWillAppear(View adView) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void registerViewForInteraction(View adView, View mediaView, View dislikeView, List<View> clickViews, List<View> creativeViews, List<View> pendantViews, AdInteractionListener adInteractionListener) {
        // The base registration runs first, then the SDK-specific binding below.
        super.registerViewForInteraction(adView, mediaView, dislikeView, clickViews, creativeViews, pendantViews, adInteractionListener);
        // adView must be a NativeAdvanceContainer and a non-null mediaView must be a MediaView, or
        // these casts throw ClassCastException. A null mediaView casts without error and is used
        // only in the type 2 branch.
        NativeAdvanceContainer nativeAdvanceContainer = (NativeAdvanceContainer) adView;
        MediaView media = (MediaView) mediaView;
        // Set before bindToView. Each SDK event is forwarded to the matching base-class hook, so
        // templates see clicks, errors and exposures through the wrapper's own listener.
        nativeAd.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                NativeAdWrapper.this.onAdClick();
            }

            @Override
            public void onError(int code, String msg) {
                NativeAdWrapper.this.onAdError(code, msg);
            }

            @Override
            public void onShow() {
                NativeAdWrapper.this.onAdExposed();
            }
        });
        // Only clickViews reach the SDK. dislikeView, creativeViews and pendantViews go only to
        // the base registration above.
        nativeAd.bindToView(adView.getContext(), nativeAdvanceContainer, clickViews);
        if (getMaterialType() == 2) {
            // The media listener's callbacks have empty bodies, so video start, completion and
            // play errors are not passed on.
            nativeAd.bindMediaView(adView.getContext(), media, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayComplete() {

                }

                @Override
                public void onVideoPlayError(int code, String msg) {

                }

                @Override
                public void onVideoPlayStart() {

                }
            });
        }
    }
}
