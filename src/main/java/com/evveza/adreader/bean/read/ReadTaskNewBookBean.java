package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * 新书阅读任务：读满 duration 分钟算完成一次，已完成 times 次，最多 maxTimes 次。
 */
public class ReadTaskNewBookBean {
    @SerializedName("duration")
    private Integer duration = 0;
    @SerializedName("times")
    private Integer times = 0;
    @SerializedName("maxTimes")
    private Integer maxTimes = 0;

    public Integer getDuration() {
        return duration;
    }

    public Integer getTimes() {
        return times;
    }

    public Integer getMaxTimes() {
        return maxTimes;
    }
}
