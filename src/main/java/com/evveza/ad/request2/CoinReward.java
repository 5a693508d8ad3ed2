/*
 * Pairs an int count of times with an int coin amount from JSON.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

/**
 * 用户福利
 */
public class CoinReward {
    // 次数
    @SerializedName("times")
    public int times;

    @SerializedName("coins")
    public int coins;
}
