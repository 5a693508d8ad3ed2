/*
 * Base for template ad objects. setListener stores a TemplateAdListener, and each ad event is
 * forwarded to it; clicks and exposures are first reported through AdReportUtil and logged when
 * the SDK config flag is on. loadAdView hands the ad to the AdViewLoader in viewFactory, which
 * picks a view by layout. The event methods dereference listener directly, so setListener must run
 * before the first event, and viewFactory must be set before loadAdView is called.
 */
package com.evveza.ad.d.h.template;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.model.common.base.AbstractAdObject;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.feed.FeedAdListener;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

public abstract class TemplateAd<T> extends AbstractAdObject<T> implements TemplateAdHost {
    /**
     * Set through setListener; each of the seven event methods below calls it without a null test.
     */
    public TemplateAdListener listener;
    /**
     * Public and assigned from outside the class; loadAdView requires it to be non-null.
     */
    public AdViewLoader viewFactory;

    public TemplateAd(T data, AdRequest adRequest) {
        super(data, adRequest);
    }

    final String logTag = "YYTemplateObj";

    @Override
    public void loadAdView(Context context, AdLayoutParams params, FeedAdListener listener) {
        // Goes through loadNativeAdView with this object as the item, so the view that is built
        // depends on this ad's layout, style and children index.
        viewFactory.loadNativeAdView(context, this, params, listener);
    }


    @Override
    public void setListener(TemplateAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClick() {
        // The click is reported before the log and the listener call, in the same order as
        // SplashAd2.
        AdReportUtil.reportClick(this);
        if (AdSdk.config.enabled) {
            YYLog.logD(logTag, "广告发生点击 广告位: " + nativeAdSlot.contentConfig.siteId +
                    " 广告商 Cp: " + nativeAdSlot.contentConfig.cp +
                    " 代码位: " + nativeAdSlot.contentConfig.placeId +
                    " 请求Id: " + nativeAdSlot.key +
                    " 头条RequestId: " + this.requestId);
        }
        listener.onClick(this);
    }

    @Override
    public void onAdClose() {
        listener.onClose(this);
    }

    @Override
    public void onAdError(int code, String msg) {
        listener.onAdError(code, msg);
    }

    @Override
    public void onAdExposed() {
        AdReportUtil.reportShow(this, false);

        if (AdSdk.config.enabled) {
            YYLog.logD(logTag, "广告曝光 广告位: " + nativeAdSlot.contentConfig.siteId +
                    " 广告商 Cp: " + nativeAdSlot.contentConfig.cp +
                    " 代码位: " + nativeAdSlot.contentConfig.placeId +
                    " 请求Id: " + nativeAdSlot.key +
                    " 头条RequestId: " + this.requestId);
        }
        listener.onExposed(this);
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        listener.onDownloadTipsDialogDismiss();
    }

    @Override
    public void onDownloadTipsDialogShow() {
        listener.onDownloadTipsDialogShow();
    }

    @Override
    public void onStartDownload() {
        listener.onStartDownload();
    }

    @Override
    public AdCommonParams commonParams() {
        // Returns this object, so the getAdStyle reads in AdViewLoader for layouts 102, 405 and
        // 406 come from this instance.
        return this;
    }
}
