/* Stand-in for the Baidu mobile ads SDK's SplashInteractionListener: the splash ad's load, show,
 * click and dismiss callbacks. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();
}
