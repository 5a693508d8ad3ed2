package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 听书配置（阅读配置接口的 ttsCfg），随 Intent 传给听书服务，也存在 AppPrefs 的 tts_config 下。
 */
public class TtsConfigBean implements Serializable {
    // 看一次激励视频解锁的听书分钟数
    @SerializedName("unlockMinute")
    private int unlockMinute;
    // 听书会员的购买页，可以是完整地址或路径
    @SerializedName("vipJumpUrl")
    private String vipJumpUrl = "";
    // 以下三个开关 1 为打开
    @SerializedName("ttsBtnOpen")
    private int ttsBtnOpen = 1;
    @SerializedName("ttsVipBtnOpen")
    private int ttsVipBtnOpen;
    @SerializedName("ttsRewardVideoBtnOpen")
    private int ttsRewardVideoBtnOpen;

    public int getUnlockMinute() {
        return unlockMinute;
    }

    public String getVipJumpUrl() {
        return vipJumpUrl == null ? "" : vipJumpUrl;
    }

    /**
     * 转成阅读页听书按钮用的开关配置
     */
    public TtsBtnConfigBean transformTtsConfig() {
        return new TtsBtnConfigBean(ttsBtnOpen == 1, ttsVipBtnOpen == 1, ttsRewardVideoBtnOpen == 1);
    }
}
