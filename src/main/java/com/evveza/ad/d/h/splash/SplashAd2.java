/*
 * Base for splash ad objects. It keeps the container and listener given by attach, and turns the
 * ad's own events into reporting, debug logging and listener calls. Click and exposure are
 * reported through AdReportUtil before the listener is checked, so they are counted even before
 * attach has run. Close, error and the download-tip events only reach the listener. Every event
 * method skips the listener call while listener is null, and loadAdView hands the ad to the
 * inherited factory's splash loader.
 */
package com.evveza.ad.d.h.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.model.common.base.AbstractAdObject;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

public abstract class SplashAd2<T> extends AbstractAdObject<T> implements SplashAdInteractor {
    /**
     * Stays null until attach stores it; each event method below tests it before forwarding.
     */
    public SplashAdListener2 listener;
    public ViewGroup container;

    public SplashAd2(T data, AdRequest adRequest) {
        super(data, adRequest);
    }

    /**
     * The CallSuper annotation makes lint warn on overrides that skip this call, because without
     * it container and listener stay null and no event reaches the host.
     */
    @CallSuper
    @Override
    public void attach(ViewGroup container, SplashAdListener2 listener) {
        this.container = container;
        this.listener = listener;
    }

    /**
     * The target is started from the splash activity, and then that activity is finished, so it
     * leaves the back stack and going back does not return to the splash.
     */
    @Override
    public void startActivityAndFinish(Intent intent, Activity activity) {
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAdClick() {
        // The click is reported before the log and before the listener check, so it is counted
        // even when nobody listens.
        AdReportUtil.reportClick(this);
        // The log line is only built when the SDK config flag is on, so the string concatenation
        // is skipped otherwise.
        if (AdSdk.config.enabled) {
            YYLog.logD(logTag, "广告发生点击 广告位: " + nativeAdSlot.contentConfig.siteId +
                    " 广告商: " + nativeAdSlot.contentConfig.cp +
                    " 代码位: " + nativeAdSlot.contentConfig.placeId +
                    " 请求Id: " + nativeAdSlot.key +
                    " 头条RequestId: " + this.requestId);
        }
        if (listener == null) {
            return;
        }
        listener.onClick(this);
    }

    @Override
    public void onAdClose() {
        if (AdSdk.config.enabled) {
            YYLog.logD(logTag, "广告关闭 广告位: " + nativeAdSlot.contentConfig.siteId +
                    " 广告商: " + nativeAdSlot.contentConfig.cp +
                    " 代码位: " + nativeAdSlot.contentConfig.placeId +
                    " 请求Id: " + nativeAdSlot.key +
                    " 头条RequestId: " + this.requestId);
        }
        if (listener == null) {
            return;
        }
        listener.onClose(this);
    }

    @Override
    public void onAdError(int code, String msg) {
        if (listener == null) {
            return;
        }
        listener.onAdError(code, msg);
    }

    @Override
    public void onAdExposed() {
        // Exposure is reported first, in the same order as a click, and does not depend on
        // listener being set.
        AdReportUtil.reportShow(this, false);
        if (AdSdk.config.enabled) {
            YYLog.logD(logTag, "广告曝光 广告位: " + nativeAdSlot.contentConfig.siteId +
                    " 广告商: " + nativeAdSlot.contentConfig.cp +
                    " 代码位: " + nativeAdSlot.contentConfig.placeId +
                    " 请求Id: " + nativeAdSlot.key +
                    " 头条RequestId: " + this.requestId);
        }
        if (listener == null) {
            return;
        }
        listener.onExposed(this);
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        if (listener == null) {
            return;
        }
        listener.onDownloadTipsDialogDismiss();
    }

    @Override
    public void onDownloadTipsDialogShow() {
        if (listener == null) {
            return;
        }
        listener.onDownloadTipsDialogShow();
    }

    @Override
    public void onStartDownload() {
        if (listener == null) {
            return;
        }
        listener.onStartDownload();
    }

    /**
     * Tag for the debug lines written by onAdClick, onAdClose and onAdExposed.
     */
    final String logTag = "YYSplashObj";

    @Override
    public void loadAdView(Context context, AdLayoutParams params, SplashViewListener listener) {
        // Passes this object as the SplashAdInteractor. The SplashViewListener is the one given to
        // this call, not the stored listener field.
        factory.loadSplashAdView(context, this, params, listener);
    }

    @Override
    public AdCommonParams commonParams() {
        // Returns the object itself, because it is its own AdCommonParams.
        return this;
    }
}
