package com.evveza.ad.core.ad;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.obj.AdBase;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYLog;

/**
 * The shared part of AdBase: every load result, ad or failure, goes into the material pull report.
 */
public class AdListenerHelper {
    static final String TAG = "YYAdLoad";

    public static void notifyLoaded(AdBase listener, BaseAd ad) {
        AdRequest request = ad.commonParams().getSlot();
        if (AdSdk.config.enabled) {
            YYLog.logD(TAG, "广告返回 cp: " + ad.commonParams().getCp() + " ecpm: " + ad.commonParams().getEcpm());
        }
        if (request != null) {
            AdReportUtil.reportLoad(request, "");
        }
    }

    public static void notifyFailed(AdBase listener, int code, String msg, AdRequest request) {
        if (AdSdk.config.enabled) {
            YYLog.logD(TAG, "广告返回错误 错误码: " + code + " 错误信息: " + msg);
        }
        if (request != null) {
            AdReportUtil.reportLoad(request, msg);
        }
    }
}
