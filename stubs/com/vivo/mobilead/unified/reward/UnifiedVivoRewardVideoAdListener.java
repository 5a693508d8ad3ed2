/* Stand-in for the vivo ad SDK's UnifiedVivoRewardVideoAdListener: load, show, click, close and
 * reward events of a reward video. It is not the vendor's code. */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);

    void onAdShow();

    void onAdClose();

    void onAdClick();

    void onRewardVerify();
}
