/*
 * Listener for a rewarded ad: it is told when the reward is granted and when the ad closes, with
 * whether it was clicked.
 */
package com.evveza.ad.listener.reward;

import android.content.Context;

import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.core.request.AdRequest;

public interface RewardAdListener extends AdListener2 {
    void onReward(Context context, AdRequest adRequest);

    void onAdClose(boolean isClick);
}
