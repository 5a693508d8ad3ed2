/* Stand-in for the JD ad SDK's JADNativeLoadListener. It is not the vendor's code. */
package com.jd.ad.sdk.nativead;

public interface JADNativeLoadListener {
    void onLoadSuccess();

    void onLoadFailure(int code, String message);
}
