/*
 * Gson request body for a report. It adds taskId and levelId to the app identity, timestamp, book
 * and chapter fields that the other request classes in this package also carry. Values go in
 * through setters or public fields and can be read back through getters.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("type")
    public int type;

    @SerializedName("appId")
    public String appId;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("channelId")
    public String channelId;

    /**
     * The timestamp is a string under key ts, so callers convert any numeric time before setting
     * it.
     */
    @SerializedName("ts")
    public String timestamp;

    /**
     * Int ids such as bookId, chapterId, taskId and levelId default to 0, and Gson writes that 0
     * out, so an unset id looks the same as an explicit 0.
     */
    @SerializedName("bookId")
    public int bookId;

    @SerializedName("chapterId")
    public int chapterId;

    @SerializedName("taskId")
    public int taskId;

    @SerializedName("levelId")
    public int levelId;

    // 参数集
    @SerializedName("p")
    public String params;

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBookId() {
        return bookId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    /**
     * Stores the parameter string under key p as given; nothing here builds or parses it.
     */
    public void setParams(String params) {
        this.params = params;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
