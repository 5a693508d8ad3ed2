/*
 * Base for interstitial ad wrappers around a platform ad object of type T. show stores the
 * caller's listener. The event methods then report clicks and exposures through AdReportUtil,
 * optionally log slot details, and forward each event to that listener. show must run before any
 * event arrives, because every forwarding call uses the stored listener directly.
 */
package com.evveza.ad.d.h.insert;

import android.app.Activity;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.obj.common.AdObj;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

public abstract class InsertAdObj<T> extends AdObj<T> implements InsertAdShowable {
    /**
     * Set only by show, and read by every event method.
     */
    public InsertAdListener listener;
    final String tag = "YYInsertObj";

    public InsertAdObj(T realAd, AdRequest adRequest) {
        super(realAd, adRequest);
    }

    @Override
    public void show(Activity activity, InsertAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAdClick() {
        // The click is reported before the listener hears of it, so the analytics record exists
        // even if the listener throws.
        AdReportUtil.reportClick(this);
        // Debug logging is gated on the global SDK flag. The line carries site id, provider,
        // placement id, slot key and request id so one request can be traced.
        if (AdSdk.config.enabled) {
            YYLog.logD(tag, "广告发生点击 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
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
        // Exposure is likewise reported before it is forwarded.
        AdReportUtil.reportShow(this, false);
        if (AdSdk.config.enabled) {
            YYLog.logD(tag, "广告曝光 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商 Cp: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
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
        // The ad object serves as its own common parameters, so through its superclass it must
        // itself be an AdCommonParams.
        return this;
    }

}
