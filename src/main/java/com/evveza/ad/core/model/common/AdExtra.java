package com.evveza.ad.core.model.common;

/**
 * Per-ad state that the slot managers, the views and the reports set and read while the ad lives.
 */
public class AdExtra {
    public int extraId;
    public String requestHash;
    public String groupKey;
    public String adTag;
    public int siteId;
    public int ecpm;
    public int secondEcpm;
    public int secondPrice;
    public int lowerEcpm;
    public int rewardAmount;
    public int freeType;
    public int freeMinutes;
    public int readSeconds;
    public int clickMode;
    public int touchLevel;
    public int fullClickTimes;
    public int clickPageType;
    public int deepLinkState;
    public int slotTime;
    public int delaySeconds;
    public int dislikeTime;
    public int style;
    public int type;
    public int status;
    public int adType;
    public int showType;
    public int selectedMode;
    public int displayMode;
    public int dailyClickCount;
    public int dailyReadTime;
    public long pauseTime;
    public boolean pauseApplied;
    public boolean handled;
    public boolean forceShow;
    public boolean expressRender;
    public boolean isSplash;

    public boolean hasReward() {
        return rewardAmount > 0;
    }
}
