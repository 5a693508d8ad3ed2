/*
 * Adapts a Kuaishou KsNativeAd to NativeAdObj so a self-rendered ad can supply its text, images,
 * video view and download app details. NativeAdLoader builds one per SDK ad. The caller then gets
 * the view from getNativeView and hooks clicks through registerViewForInteraction, which routes
 * SDK events into the base class's click, exposure and download-dialog hooks. Validity compares
 * the age since loadAdTime with the cache duration from KsNativeAdUtils. Bidding outcomes are
 * reported back to the SDK ad.
 */
package com.evveza.ad.kuaishou.nativead;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.kuaishou.KsNativeAdUtils;

import java.util.List;

public class KuaishouNativeAd extends NativeAdObj<KsNativeAd, View> {

    public KuaishouNativeAd(KsNativeAd btNativeAd, AdRequest request) {
        super(btNativeAd, request);
    }

    @Override
    public void viewWillAppear(View adView) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void viewWillDisappear() {

    }

    /**
     * The title is taken from the SDK's app name field.
     */
    @Override
    public String getTitle() {
        return this.nativeAd.getAppName();
    }

    @Override
    public String getDesc() {
        return this.nativeAd.getAdDescription();
    }

    @Override
    public String getIcon() {
        return this.nativeAd.getAppIconUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return KsNativeAdUtils.getImageUrls(this.nativeAd);
    }

    @Override
    public View getNativeView(Context context) {
        // The video view is created once and cached in nativeView. Later calls return that same
        // view and ignore the context passed in.
        if (nativeView != null) {
            return nativeView;
        }
        // Video starts muted and does not start on its own over mobile data.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)//是否开启视频声音
                .dataFlowAutoStart(false)//是否允许在数据流量下自动开始播放视频
                .build();
        nativeView = this.nativeAd.getVideoView(context, videoPlayConfig);
        return nativeView;
    }

    @Override
    public void registerViewForInteraction(View view, View layout, View closeButton, List<View> clickViews, List<View> creativeViews, List<View> noClickViews, AdInteractionListener listener) {
        // Only view and clickViews reach the SDK. layout, closeButton, creativeViews, noClickViews
        // and listener go only to the base implementation. view must be a ViewGroup or the cast
        // below throws ClassCastException.
        super.registerViewForInteraction(view, layout, closeButton, clickViews, creativeViews, noClickViews, listener);

        this.nativeAd.registerViewForInteraction(
                (ViewGroup) view, clickViews,
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        onAdClick();
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        onAdExposed();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        // The qualified this calls the outer ad's hook; an unqualified call would
                        // invoke this listener's own method and recurse.
                        KuaishouNativeAd.this.onDownloadTipsDialogShow();
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        KuaishouNativeAd.this.onDownloadTipsDialogDismiss();
                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
                        return false;
                    }
                }
        );
    }

    @Override
    public AppInfo2 getAppInfo() {
        // When isDownload() is false the result is null, so callers must handle a null AppInfo2.
        if (!isDownload()) {
            return null;
        }
        AppInfo2 info = new AppInfo2(this.getCp(), this.nativeAd.getAppName(),
                this.nativeAd.getCorporationName(), this.nativeAd.getAppVersion());
        info.setPermissionUrl(this.nativeAd.getPermissionInfoUrl());
        info.setPrivacyUrl(this.nativeAd.getAppPrivacyUrl());
        return info;
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public String buttonStr() {
        return null;
    }

    @Override
    public boolean isVerticalAd() {
        // Vertical means strictly taller than wide. A square video, or one reporting both sizes as
        // 0, counts as horizontal.
        return nativeAd.getVideoWidth() < nativeAd.getVideoHeight();
    }

    @Override
    public boolean isValid() {
        // Age is in milliseconds. The ad stays valid only while the age is strictly below the
        // cache duration, so an age equal to the limit already counts as expired.
        long time = System.currentTimeMillis() - loadAdTime;
        return time < KsNativeAdUtils.getCacheDurationMillis();
    }

    @Override
    public void destroy() {

    }

    /**
     * The price argument is not used; the eCPM set by the loader is what gets sent.
     */
    @Override
    public void biddingSuccess(int price) {
        // 回传当前广告的eCPM作为竞胜价格
        this.nativeAd.setBidEcpm(this.getEcpm());
    }

    @Override
    public void biddingFail(int winEcpm, int reason, String ad) {
        AdExposureFailedReason exposureFailedReason = new AdExposureFailedReason();
        // 上报竞价失败，竞胜价格取传入的winEcpm
        exposureFailedReason.winEcpm = winEcpm;
        // reason and ad are not forwarded; the first argument is a fixed value and only winEcpm
        // travels in the reason object.
        this.nativeAd.reportAdExposureFailed(2, exposureFailedReason);
    }
}
