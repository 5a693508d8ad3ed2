/*
 * Reward entry whose fields use boxed types, so a key missing from the JSON leaves null rather
 * than 0 or false.
 */
package com.evveza.ad.reward;

import com.google.gson.annotations.SerializedName;

public class RewardItem {

    @SerializedName("amount")
    public Integer rewardAmount;

    @SerializedName("name")
    public String rewardName;

    @SerializedName("readTime")
    public Integer readTime;

    @SerializedName("showInRead")
    public Boolean showInRead;
}
