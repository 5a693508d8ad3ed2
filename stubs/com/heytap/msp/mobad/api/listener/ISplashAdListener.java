/* Stand-in for the OPPO (HeyTap) ad SDK's ISplashAdListener: show, failure, click and dismissal of a splash ad. It is not the vendor's code. */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String info);

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdClick();

    void onAdDismissed();
}
