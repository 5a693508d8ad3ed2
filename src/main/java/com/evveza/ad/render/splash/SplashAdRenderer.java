/*
 * Splash view contract that adds renderInto, which places the splash ad into the view and reports
 * through SplashAdListener2.
 */
package com.evveza.ad.render.splash;

import com.evveza.ad.d.render.AdViewController;

public interface SplashAdRenderer extends AdViewController {
    void renderInto(com.evveza.ad.d.h.splash.SplashAdListener2 listener);
}
