/*
 * Gson request body for a task, identified by type, book, chapter and task ids. It carries app
 * identity, a string timestamp under ts and a parameter string under p.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class TaskRequest {

    @SerializedName("type")
    public int type;

    /**
     * String fields left unset stay null, and Gson omits them from the JSON by default, unlike the
     * int fields, which always appear.
     */
    @SerializedName("appId")
    public String appId;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("ts")
    public String timestamp;

    @SerializedName("bookId")
    public int bookId;

    @SerializedName("chapterId")
    public int chapterId;

    /**
     * taskId picks the task; left unset it serializes as 0, the same as an explicit id of 0.
     */
    @SerializedName("taskId")
    public int taskId;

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

    /**
     * Stores the parameter string as given; nothing here builds or parses it.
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
