package com.evveza.ad.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * 阅读页章末“看视频提现”配置（读取配置的 withdrawCfg）。
 * Amounts are in fen (hundredths of a yuan); a stage of 0 or less is not offered.
 */
public class RewardWithdrawConfig {
    // 配置 id，上报用
    @SerializedName("id")
    public int configId;

    // 从第几个有效章节开始展示
    @SerializedName("startChapter")
    public int startChapter;

    // 两次展示之间至少间隔的章节数
    @SerializedName("chapterInterval")
    public int chapterInterval;

    /**
     * 每天最多曝光次数：0 不限，负数不展示
     */
    @SerializedName("maxExposures")
    public int maxExposures;

    // 看完一次视频后再次看视频前的冷却时长，秒
    @SerializedName("cooldownSeconds")
    public int cooldownSeconds;

    // 三档提现金额，分
    @SerializedName("firstStage")
    public int firstStage;

    @SerializedName("secondStage")
    public int secondStage;

    @SerializedName("thirdStage")
    public int thirdStage;
}
