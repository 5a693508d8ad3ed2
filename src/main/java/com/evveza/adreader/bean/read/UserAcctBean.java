package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * 阅读配置里的用户账户信息
 */
public class UserAcctBean {
    // 金币余额
    @SerializedName("coins")
    private Integer coins = 0;

    public Integer getCoins() {
        return coins;
    }
}
