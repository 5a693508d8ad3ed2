/* Stand-in for the pexin (Mt) ad SDK's MtRewardListener. It is not the vendor's code. */
package com.qqkj.sdk.client;

public interface MtRewardListener {
    void onAdLoaded();

    void onRewards();

    void onAdClosed();

    void onAdExposed();

    void onAdFailed(MtError error);

    void onAdError(MtError error);

    void onAdClicked();
}
