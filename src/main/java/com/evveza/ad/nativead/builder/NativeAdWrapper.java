/*
 * Wraps a native ad that has no SDK object behind it, so that renderers can treat it like any
 * other NativeAdObj while most content getters return null and the lifecycle and bidding callbacks
 * do nothing. Exposure and click are forwarded to the inherited onAdExposed and onAdClick
 * reporting. The landing URL comes from the inherited nativeAdSlot's content config. Validity is a
 * fixed window measured from the inherited loadAdTime.
 */
package com.evveza.ad.nativead.builder;

import android.content.Context;
import android.view.View;

import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.nativead.api.NativeAdOperations;

import java.util.List;

/**
 * 原生广告数据包装类
 */
public class NativeAdWrapper extends NativeAdObj<NativeAdOperations, View> implements NativeAdOperations {

    /**
     * NativeAdBuilder passes null as the wrapped object, so nothing here may call through to it.
     */
    public NativeAdWrapper(NativeAdOperations object, AdRequest adRequest) {
        super(object, adRequest);
    }

    @Override
    public void biddingSuccess(int i) {

    }

    @Override
    public void biddingFail(int eCPMLevel, int winBidderEcpm, String winBidder) {

    }

    @Override
    public AppInfo2 getAppInfo() {
        return null;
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
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * 1200000 ms is 20 minutes. An ad loaded at time T is valid at T + 1199999 and invalid from T
     * + 1200000 on.
     */
    @Override
    public boolean isValid() {
        // 加载后20分钟内有效
        return System.currentTimeMillis() - loadAdTime < 1200000L;
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void exposeAd() {
        onAdExposed();
    }

    @Override
    public void clickAd() {
        onAdClick();
    }

    @Override
    public String getLandingUrl() {
        // WebStreamAdView loads this URL into its web view.
        return nativeAdSlot.contentConfig.url;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String buttonStr() {
        return null;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public View getNativeView(Context context) {
        return null;
    }
}
