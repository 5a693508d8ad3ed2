/*
 * Exchange rule from JSON with a normal amount and day count, a separate pair for first-time
 * claims, and an id and an int status.
 */
package com.evveza.ad.reward;

import com.google.gson.annotations.SerializedName;

public class ConvertRule {
    @SerializedName("id")
    public int ruleId;

    @SerializedName("convertStatus")
    public int convertStatus;

    // 可兑换金额
    @SerializedName("normalAmount")
    public int normalAmount;

    // 可兑换天数
    @SerializedName("normalDay")
    public int normalDay;

    // 首次领取 可兑换金额
    @SerializedName("firstAmount")
    public int firstAmount;

    // 首次领取 兑换天数
    @SerializedName("firstDay")
    public int firstDay;

}
