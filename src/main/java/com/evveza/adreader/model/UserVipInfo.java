package com.evveza.adreader.model;

import com.google.gson.annotations.SerializedName;

/**
 * The VIP end time cached for a user id.
 */
public class UserVipInfo {
    @SerializedName("userId")
    private String userId;
    @SerializedName("vipEndTime")
    private String vipEndTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
