/*
 * Per-user daily record from JSON, holding a date string, that day's times and promptTimes counts,
 * and a user id.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class UserDailyRecord {
    public String getDate() {
        return date;
    }

    public int getTimes() {
        return times;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPromptTimes(int promptTimes) {
        this.promptTimes = promptTimes;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @SerializedName("userId")
    public String userId;

    /**
     * The date is kept as a plain string; nothing here checks its format or resets the counts when
     * it changes.
     */
    @SerializedName("date")
    public String date;

    // 当天次数
    @SerializedName("times")
    public int times;

    // 当天弹窗次数
    @SerializedName("promptTimes")
    public int promptTimes;
}
