/*
 * Base for rewarded ad wrappers around a platform ad of type T. show stores the listener. The
 * event methods report clicks, exposures and display end through AdReportUtil, optionally log slot
 * details, then forward to the listener. Each forward is skipped when no listener is set, so
 * events before show are dropped to the listener while their reporting still happens. notifyReward
 * and notifyError pass reward outcomes to the same listener.
 */
package com.evveza.ad.d.h.reward;

import android.app.Activity;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.obj.common.AdObj;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

public abstract class RewardAdObj<T> extends AdObj<T> implements RewardAdShowable {
    /**
     * Null until show; every forwarding method checks it before use.
     */
    public RewardAdListener listener;
    final String tag = "YYRewardObj";
    public RewardAdObj(T realAd, AdRequest adRequest) {
        super(realAd, adRequest);
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAdClick() {
        AdReportUtil.reportClick(this);
        if (AdSdk.config.enabled) {
            YYLog.logD(tag, "广告发生点击 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
        }

        // Returning here only after reporting keeps the click in analytics even when nobody is
        // listening.
        if (listener == null) return;
        listener.onClick(this);
    }

    @Override
    public void onAdClose() {
        // Close reports the end of display for this ad before anything else.
        AdReportUtil.reportDisplayEnd(this);
        if (AdSdk.config.enabled) {
            YYLog.logD(tag, "广告关闭 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
        }
        // The same early return as for clicks: the report and log above have already run.
        if (listener == null) return;
        listener.onClose(this);
    }

    @Override
    public void onAdError(int code, String msg) {
        if (listener == null) return;
        listener.onAdError(code, msg);
    }

    @Override
    public void onAdExposed() {
        AdReportUtil.reportShow(this, false);
        if (AdSdk.config.enabled) {
            YYLog.logD(tag, "广告曝光 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
        }
        if (listener == null) return;
        listener.onExposed(this);
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        if (listener == null) return;
        listener.onDownloadTipsDialogDismiss();
    }

    @Override
    public void onDownloadTipsDialogShow() {
        if (listener == null) return;
        listener.onDownloadTipsDialogShow();
    }

    @Override
    public void onStartDownload() {
        if (listener == null) return;
        listener.onStartDownload();
    }

    /**
     * Public entry for signalling a granted reward; it does nothing when no listener is set.
     */
    public void notifyReward() {
        if (listener == null) return;
        listener.onReward();
    }

    /**
     * Reward failures go to onRewardError, separate from onAdError, which carries general ad
     * errors.
     */
    public void notifyError(int code, String msg) {
        if (listener == null) return;
        listener.onRewardError(code, msg);
    }

    @Override
    public AdCommonParams commonParams() {
        // The ad object serves as its own common parameters.
        return this;
    }
}
