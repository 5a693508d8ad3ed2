/*
 * Wraps a loaded UnifiedVivoRewardVideoAd as a RewardAdObj. Showing, bidding notices and the
 * cache-validity check all act on the held SDK ad, and the methods that touch it first check that
 * it is not null.
 */
package com.evveza.ad.vivo.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.mt.adapter.MtNativeUtils;

public class RewardAdWrapper extends RewardAdObj<UnifiedVivoRewardVideoAd> {

    public RewardAdWrapper(UnifiedVivoRewardVideoAd nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);
    }

    @Override
    public void biddingFail(int reason, int winEcpm, String bidderName) {
        if (nativeAd != null) {
        // A winEcpm of 0 sends loss code 1 with the given reason, and 1 sends a fixed code pair
        // that ignores the reason. Any other value sends nothing.
        if (winEcpm == 0) {
            nativeAd.sendLossNotification(1, reason);
        } else if (winEcpm == 1) {
            nativeAd.sendLossNotification(10001, 0);
        }
        }
    }

    @Override
    public void biddingSuccess(int ecpm) {
        if (nativeAd != null) {
            nativeAd.sendWinNotification(ecpm);
        }
    }
    
    @Override
    public void destroy() {
        
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        // The base show runs first with the listener, and then the SDK ad is shown in the given
        // activity.
        super.show(activity, listener);
        if(nativeAd != null) {
            nativeAd.showAd(activity);
        }
    }

    @Override
    public boolean isValid() {
        // The ad stays valid while the time since loadAdTime is below
        // MtNativeUtils.getShortCacheMillis().
        return System.currentTimeMillis() - loadAdTime < MtNativeUtils.getShortCacheMillis();
    }
}
