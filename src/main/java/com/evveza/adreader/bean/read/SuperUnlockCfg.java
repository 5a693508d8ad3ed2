package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * 超级解锁配置：看完视频解锁的章节在 validHours 小时内免费阅读，0 表示一直有效。
 */
public class SuperUnlockCfg {
    @SerializedName("validHours")
    private int validHours;

    public int getValidHours() {
        return validHours;
    }
}
