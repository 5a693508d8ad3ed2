/*
 * Wraps an MtReward as a RewardAdObj: show hands the listener to the base class and then calls
 * showAd on the SDK object, and destroy forwards to onDestroy. Validity expires after the short
 * cache window counted from loadAdTime. Reward ads always report vertical, and bidding results are
 * ignored.
 */
package com.evveza.ad.pexin.reward;

import android.app.Activity;

import com.qqkj.sdk.client.MtReward;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.mt.adapter.MtNativeUtils;

public class RewardAdWrapper extends RewardAdObj<MtReward> {

    public RewardAdWrapper(MtReward reward, AdRequest adSlot) {
        super(reward, adSlot);
    }


    @Override
    public void show(Activity act, RewardAdListener events) {
        super.show(act, events);
        if (nativeAd != null)
            nativeAd.showAd();
    }


    @Override
    public void destroy() {
        if (nativeAd != null)
            nativeAd.onDestroy();
    }


    @Override
    public void biddingSuccess(int ecpm) {

    }


    @Override
    public void biddingFail(int ecpm, int winEcpm, String adnId) {

    }


    @Override
    public boolean isValid() {
        // Same rule as the native wrapper: valid only while age is strictly below the short cache
        // window.
        long age = System.currentTimeMillis() - loadAdTime;

        return age < MtNativeUtils.getShortCacheMillis();
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

}
