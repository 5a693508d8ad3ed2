package com.evveza.adreader.logic.event;

/**
 * Asks the current screen to show the welfare sign-in dialog with the reward just earned.
 */
public class AppWelfareSignEvent {
    private final int signDay;
    private final int rewardAmount;
    private final String rewardName;
    private final String signType;

    public AppWelfareSignEvent(int signDay, int rewardAmount, String rewardName, String signType) {
        this.signDay = signDay;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.signType = signType;
    }

    public int getSignDay() {
        return signDay;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getSignType() {
        return signType;
    }
}
