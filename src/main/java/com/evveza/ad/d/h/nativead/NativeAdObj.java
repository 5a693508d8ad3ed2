/*
 * Base for native ad wrappers that hold a platform ad of type T and its view of type V. Callers
 * get the view either from getView, which defers to the subclass's getNativeView, or from
 * createNativeView, which hands building to the inherited factory. registerViewForInteraction
 * stores the listener that the event methods later call. Clicks and exposures are reported and
 * optionally logged before being forwarded. Every event method dereferences the listener, so
 * registration must come before any event.
 */
package com.evveza.ad.d.h.nativead;

import android.content.Context;
import android.view.View;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AbstractAdObject;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

import java.util.List;

public abstract class NativeAdObj<T, V extends View> extends AbstractAdObject<T> implements NativeAd2 {
    /**
     * Typed holder for the subclass's view; nothing in this class assigns it.
     */
    public V nativeView;
    /**
     * Set only by registerViewForInteraction.
     */
    public AdInteractionListener interactionListener;
    final String TAG = "YYNativeObj";
    public NativeAdObj(T realAd, AdRequest adRequest) {
        super(realAd, adRequest);
    }

    @Override
    public void createNativeView(Context context, AdLayoutParams params, TemplateAdListener adListener) {
        // Construction is delegated to the inherited factory, which receives this ad, the layout
        // parameters and the result listener.
        factory.loadNativeAdView(context, this, params, adListener);
    }

    /**
     * 子类需要实现
     * @return  子类返回的时候需要转化成对应的 View
     */
    public abstract V getNativeView(Context context);

    @Override
    public View getView(Context context) {
        // Bridges the untyped interface method to the subclass's typed view.
        return getNativeView(context);
    }

    @Override
    public void onAdClick() {
        // The click is reported, then optionally logged, and only then passed to the listener.
        AdReportUtil.reportClick(this);
        if (AdSdk.config.enabled) {
            YYLog.logD(TAG, "广告发生点击 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
        }
        interactionListener.onClick(this);
    }

    @Override
    public void onAdClose() {
        interactionListener.onClose(this);
    }

    @Override
    public void onAdError(int code, String msg) {
        interactionListener.onAdError(code, msg);
    }

    @Override
    public void onAdExposed() {
        AdReportUtil.reportShow(this, false);
        // Debug logging is gated on the global SDK flag, with the same slot and request
        // identifiers as the click log.
        if (AdSdk.config.enabled) {
            YYLog.logD(TAG, "广告曝光 广告位: " + nativeAdSlot.contentConfig.siteId
                    + " 广告商: " + nativeAdSlot.contentConfig.cp
                    + " 代码位: " + nativeAdSlot.contentConfig.placeId
                    + " 请求Id: " + nativeAdSlot.key
                    + " 头条RequestId: " + requestId
            );
        }
        interactionListener.onExposed(this);
    }

    @Override
    public void registerViewForInteraction(View rootView, View creativeView, View privacyView, List<View> clickableViews, List<View> mCreativeViews, List<View> mCustomViews, AdInteractionListener adInteractionListener) {
        // Only the listener is kept and the view arguments are unused at this level. A subclass
        // that binds clicks must override this and still store the listener, or every event method
        // would find it null.
        interactionListener = adInteractionListener;
    }

    @Override
    public AdCommonParams commonParams() {
        // The ad object serves as its own common parameters.
        return this;
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        interactionListener.onDownloadTipsDialogDismiss();
    }

    @Override
    public void onDownloadTipsDialogShow() {
        interactionListener.onDownloadTipsDialogShow();
    }

    @Override
    public void onStartDownload() {
        interactionListener.onStartDownload();
    }
}
