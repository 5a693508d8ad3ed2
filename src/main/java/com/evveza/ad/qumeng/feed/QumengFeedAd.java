/*
 * Wraps one Qumeng SDK ad object as a NativeAdObj so the shared native-ad code can read its text,
 * images, app details and media view, and can receive its events. registerViewForInteraction binds
 * the SDK's exposure, click and failure callbacks to the inherited onAdExposed, onAdClick and
 * onAdError. The lifecycle, bidding and visibility hooks do nothing.
 */
package com.evveza.ad.qumeng.feed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.qumeng.QumengAdHelper;

import java.util.List;

public class QumengFeedAd extends NativeAdObj<IMultiAdObject, View> {

    public QumengFeedAd(IMultiAdObject nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void biddingFail(int adId, int unfairLossWinPrice, String biddingType) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public boolean isValid() {
        // loadAdTime comes from the base class. An ad loaded 19 minutes ago is valid, but one
        // loaded exactly 20 minutes (1,200,000 ms) ago is not, because the check is strict.
        return System.currentTimeMillis() - loadAdTime < QumengAdHelper.getCacheDuration();
    }

    @Override
    public void biddingSuccess(int win) {

    }

    @Override
    public void viewWillAppear(View container) {
        // 广告容器创建并且可见时调用
    }

    @Override
    public void viewAppear() {
        // 广告容器展示出来后调用
    }

    @Override
    public void viewWillDisappear() {
        // 广告容器消失的时候调用
    }

    @Override
    public void destroy() {

    }

    @Override
    public void registerViewForInteraction(View containerView, View clickView, View closeView, List<View> clickViews, List<View> creativeViews, List<View> mustShowCreativeView, AdInteractionListener listener) {
        // Base-class registration runs first and the SDK binding second; containerView must be a
        // ViewGroup, or the cast throws ClassCastException.
        super.registerViewForInteraction(containerView, clickView, closeView, clickViews, creativeViews, mustShowCreativeView, listener);

        nativeAd.bindEvent((ViewGroup) containerView, clickViews, new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                QumengFeedAd.this.onAdExposed();
            }

            @Override
            public void onAdClick() {
                QumengFeedAd.this.onAdClick();
            }

            @Override
            public void onAdFailed(String s) {
                // SDK failures carry only a message, so the error code is always 0.
                QumengFeedAd.this.onAdError(0, s);
            }
        });
    }

    @Override
    public boolean isVerticalAd() {
        Pair<Integer, Integer> pair = nativeAd.getMediaSize();
        // Without a media size, the ad is treated as not vertical.
        if (pair == null)
            return false;

        // This is true only when the first value is smaller, for example 720 and 1280; equal
        // values count as not vertical.
        return pair.first < pair.second;
    }

    @Override
    public String buttonStr() {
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
    public AppInfo2 getAppInfo() {
        // Only download-type ads carry app details; any other ad, or an SDK ad without app
        // information, yields null.
        if (!isDownload())
            return null;

        AppInformation appInfo = nativeAd.getAppInformation();
        if (appInfo == null)
            return null;

        AppInfo2 info = new AppInfo2(getCp(), nativeAd.getAppName(), appInfo.getDevelopers(), appInfo.appVersion);
        info.setPermissionUrl(appInfo.getPermissionProtocolUrl());
        info.setPrivacyUrl(appInfo.getPrivacyProtocolUrl());
        return info;
    }

    @Override
    public String getIcon() {
        return nativeAd.getAppLogoUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return nativeAd.getImageUrls();
    }

    @Override
    public View getNativeView(Context context) {
        // The media view is created once and reused on later calls for this ad.
        if (nativeView != null)
            return nativeView;

        nativeView = nativeAd.getVideoView(context);
        return nativeView;
    }
}
