/* Stand-in for the iQiyi ad SDK's QyBannerStyle. It is not the vendor's code. */
package com.mcto.sspsdk;

public enum QyBannerStyle {
    QYBANNER_TITLEABOVE
}
