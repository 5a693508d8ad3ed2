package com.evveza.ad.core.model.listener;

import com.evveza.ad.core.ad.BaseAd;

/**
 * Events of a shown ad, passed on by the ad object to the one who showed it.
 */
public interface AdInteractionListener {

    void onClick(BaseAd ad);

    void onClose(BaseAd ad);

    void onExposed(BaseAd ad);

    void onAdError(int code, String msg);

    void onDownloadTipsDialogShow();

    void onDownloadTipsDialogDismiss();

    void onStartDownload();
}
