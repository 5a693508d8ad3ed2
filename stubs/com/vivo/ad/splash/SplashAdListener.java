/* Stand-in for the vivo ad SDK's SplashAdListener: present, no-ad, click and dismiss of a splash ad. It is not the vendor's code. */
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    void onADPresent();

    void onNoAD(AdError error);

    void onADDismissed();

    void onADClicked();
}
