/* Stand-in for the OPPO (HeyTap) ad SDK's INativeAdvanceInteractListener: show, click and error of a bound native ad. It is not the vendor's code. */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onShow();

    void onClick();

    void onError(int code, String msg);
}
