/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's SplashADZoomOutListener: a splash listener whose
 * ad may shrink into a floating view when its countdown ends. It is not the vendor's code. */
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    /** The countdown ended; the ad's view stays in the container for the app to move. */
    void onZoomOut();

    /** The app reported the end of its zoom-out animation (SplashAD.zoomOutAnimationFinish). */
    void onZoomOutPlayFinish();
}
