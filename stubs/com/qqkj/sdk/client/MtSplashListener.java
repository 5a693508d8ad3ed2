/* Stand-in for the pexin (Mt) ad SDK's MtSplashListener. It is not the vendor's code. */
package com.qqkj.sdk.client;

public interface MtSplashListener {
    void onAdLoaded();

    void onPresented();

    void onClicked();

    void onTick(long sec);

    void onFailed(MtError error);

    void onDismiss();

    void onExposed();
}
