/* Stand-in for the OPPO (HeyTap) ad SDK's INativeAdvanceMediaListener: video events of a bound media view. It is not the vendor's code. */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {
    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);
}
