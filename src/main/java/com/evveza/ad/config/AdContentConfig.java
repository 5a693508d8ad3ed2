/*
 * Gson-mapped description of one ad placement entry within a site config, with each field filled
 * from the JSON key in its annotation. A few helpers turn raw ints into usable values: the
 * interval in minutes with a fallback, a priority range check, and 0/1 flags read as booleans.
 * Instances sit in the two lists of AdSiteConfig.
 */
package com.evveza.ad.config;

import com.google.gson.annotations.SerializedName;

public class AdContentConfig {

    // 用户是否喜好，1、喜好，0、不喜好
    @SerializedName("love")
    public int love;
    @Deprecated
    @SerializedName("ownerId")
    public String ownerId;
    @SerializedName("siteId")
    public int siteId;
    @SerializedName("cp")
    public String cp;
    @SerializedName("style")
    public String style;
    @SerializedName("time")
    public int time;
    @SerializedName("appKey")
    public String appKey;

    // 是否可以关闭
    @SerializedName("canClosed")
    public int canClosed;

    @Deprecated
    @SerializedName("showPendant")
    public int showPendant;


    @SerializedName("placeId")
    public String placeId;

    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("videoType")
    public int videoType;
    // 广告类型
    @SerializedName("type")
    public int type;

    @SerializedName("cpWeight")
    public int cpWeight;
    // 优先级
    @SerializedName("priority")
    public int priority;
    @SerializedName("isMultiLevel")
    public int isMultiLevel;
    // 广告拉取间隔，单位秒
    @SerializedName("intervalTime")
    @Deprecated
    public int intervalTime;
    // 广告拉取次数
    @SerializedName("reqTimes")
    public int reqTimes;
    @SerializedName("sizeType")
    public int sizeType;
    @SerializedName("reqIntervalRound")
    public int reqIntervalRound;
    @SerializedName("firstReqTimes")
    public int firstReqTimes;
    @SerializedName("clickRate")
    public int clickRate;

    @SerializedName("trueLove")
    public int trueLove;
    @SerializedName("touchLevel")
    public int touchLevel;
    @SerializedName("ecpmLevel")
    public int ecpmLevel;
    @SerializedName("flipSwitch")
    public int flipSwitch;
    @SerializedName("flipSwitchV")
    public int flipSwitchV;
    @SerializedName("pauseTime")
    public int pauseTime;
    @SerializedName("showCountdown")
    public int showCountdown;
    @SerializedName("loadTimeout")
    public int loadTimeout;
    @SerializedName("showDlPopup")
    public int showDlPopup;

    @SerializedName("bannerType")
    public int bannerType;
    // 初始化加载次数，默认加载一次
    @SerializedName("reqCount")
    public int reqCount = 1;
    // 摇一摇开关，0 关闭
    @SerializedName("shakeSwitch")
    public int shakeSwitch;
    // 内容联盟页面地址
    @SerializedName("url")
    public String url;

    /**
     * Divides time by 60 with integer division; any result of 0 or less falls back to 20. For
     * example, 150 gives 2, and 59, 0 or a negative value gives 20.
     */
    public int getTimeMinutes() {
        int minutes = time / 60;
        if (minutes > 0) {
            return minutes;
        } else {
            return 20;
        }
    }

    /**
     * Only 1 through 9 pass; 0, negatives and 10 or more fail.
     */
    public boolean hasValidPriority() {
        return priority < 10 && priority > 0;
    }

    /**
     * Only exactly 1 counts as on; 0, 2 or any other value is off, and the same holds for
     * isShowDlPopup.
     */
    public boolean isShowCountdown() {
        return showCountdown == 1;
    }
    public boolean isShowDlPopup() {
        return showDlPopup == 1;
    }
}
