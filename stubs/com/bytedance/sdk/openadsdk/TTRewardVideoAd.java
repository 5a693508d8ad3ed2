/* Stand-in for the CSJ (Pangle) ad SDK's TTRewardVideoAd: a reward video made from its request;
 * closed after playing through, it reports the reward (then the close); closed early, a skip. It is
 * not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class TTRewardVideoAd extends VideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "奖励";

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    void onShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void onBarClick() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    void onClosed(boolean completed) {
        if (listener == null) {
            return;
        }
        if (completed) {
            listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
            Bundle extra = new Bundle();
            extra.putInt("reward_amount", REWARD_AMOUNT);
            extra.putString("reward_name", REWARD_NAME);
            extra.putString("request_id", requestId);
            listener.onRewardArrived(true, 0, extra);
        } else {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }
}
