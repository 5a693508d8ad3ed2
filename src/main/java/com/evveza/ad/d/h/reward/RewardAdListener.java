/*
 * Rewarded-ad callbacks: the generic interaction events plus reward granted and reward failure.
 */
package com.evveza.ad.d.h.reward;

import com.evveza.ad.core.model.listener.AdInteractionListener;

public interface RewardAdListener extends AdInteractionListener {
    void onRewardError(int code, String msg);

    void onReward();
}
