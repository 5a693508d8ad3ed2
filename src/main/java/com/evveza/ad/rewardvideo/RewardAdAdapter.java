/*
 * Wraps a loaded SDK reward video so the framework can show it, check it and report bidding
 * results. The ad is always treated as vertical, and destroy releases nothing.
 */
package com.evveza.ad.rewardvideo;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;

public class RewardAdAdapter extends RewardAdObj<RewardVideoAD> {
    public RewardAdAdapter(RewardVideoAD data, AdRequest adRequest) {
        super(data, adRequest);
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return nativeAd.isValid();
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void biddingFail(int ecpm, int errorCode, String adnId) {
        if(errorCode == 0){
            nativeAd.sendLossNotification(ecpm, 1, "" );
        }else if(errorCode == 1){
            nativeAd.sendLossNotification(ecpm, 2, "" );
        }
    }

    @Override
    public void biddingSuccess(int ecpm) {
        nativeAd.sendWinNotification(this.ecpm);
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        super.show(activity, listener);
        // showAD takes no activity, and the base show runs first with the listener.
        nativeAd.showAD();
    }
}
