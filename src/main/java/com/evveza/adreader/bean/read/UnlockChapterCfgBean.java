package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

public class UnlockChapterCfgBean {

    /**
     * Reading this public field directly gives the raw value. Only getReadTime() multiplies by 60,
     * so 5 becomes 300.
     */
    @SerializedName("readTime")
    public int readTime;
    @SerializedName("unLockCount")
    public int unLockCount;

    // readTime is configured in minutes; returned in seconds
    public int getReadTime() {
        return readTime * 60;
    }
}
