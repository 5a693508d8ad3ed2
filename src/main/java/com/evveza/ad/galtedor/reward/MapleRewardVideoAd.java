/*
 * Adapts the SDK's RewardVideoAd to RewardAdObj. It always reports vertical and stays valid for 30
 * minutes after loadAdTime. show runs the base-class show first and then asks the SDK to display
 * the ad in the given activity. Bidding and destroy do nothing.
 */
package com.evveza.ad.galtedor.reward;

import android.app.Activity;

import com.galtedor.adsdk.video.RewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;

public class MapleRewardVideoAd extends RewardAdObj<RewardVideoAd> {
    public MapleRewardVideoAd(RewardVideoAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void biddingSuccess(int winEcpm) {

    }

    @Override
    public void biddingFail(int earnPrice, int type, String cp) {

    }

    @Override
    public boolean isValid() {
        // 30 * 60 * 1000 = 1,800,000 ms; the check is strict, so the ad is already invalid at
        // exactly 30 minutes.
        return System.currentTimeMillis() - loadAdTime < 30 * 60 * 1000L;
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show(Activity activity, RewardAdListener showable) {
        super.show(activity, showable);
        if (nativeAd != null) {
            nativeAd.showAd(activity);
        }
    }
}
