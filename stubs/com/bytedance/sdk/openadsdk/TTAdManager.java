/* Stand-in for the CSJ (Pangle) ad SDK's TTAdManager: makes TTAdNative loaders and keeps the
 * theme the ad pages are drawn in. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private volatile int themeStatus;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in reads no phone state or location, so it has no permission to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** 1 = dark, 0 = light; the full-screen ad pages use it. */
    public void setThemeStatus(int themeStatus) {
        this.themeStatus = themeStatus;
    }

    public int getThemeStatus() {
        return themeStatus;
    }
}
