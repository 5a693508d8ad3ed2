package com.evveza.ad.core.ad;

import com.evveza.ad.core.model.AdCommonParams;

/**
 * One loaded ad of any network and format. The on* methods are the SDK events each wrapper feeds
 * in; the wrapper reports them and passes them to the listener the app gave at show time.
 */
public interface BaseAd {

    AdCommonParams commonParams();

    boolean isValid();

    boolean isVerticalAd();

    void biddingSuccess(int ecpm);

    void biddingFail(int winEcpm, int lossReason, String winBidder);

    void destroy();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String msg);

    void onAdExposed();

    void onDownloadTipsDialogDismiss();

    void onDownloadTipsDialogShow();

    void onStartDownload();
}
