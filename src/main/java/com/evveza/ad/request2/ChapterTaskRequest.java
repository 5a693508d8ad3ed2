/*
 * Gson request body for a chapter task, carrying app identity, a timestamp, book and chapter ids
 * and a parameter string under key p. Fields are public and also have setters, so callers can fill
 * it either way before serializing.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

/**
 * 章节任务 请求参数
 */
public class ChapterTaskRequest {

    @SerializedName("type")
    public int type;

    /**
     * String fields left unset stay null, and Gson leaves them out of the output by default.
     */
    @SerializedName("appId")
    public String appId;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("channelId")
    public String channelId;

    /**
     * The timestamp travels as a string under key ts rather than as a number, so callers format it
     * before setting.
     */
    @SerializedName("ts")
    public String timestamp;

    /**
     * bookId and chapterId are ints; left unset they serialize as 0 instead of being omitted.
     */
    @SerializedName("bookId")
    public int bookId;

    @SerializedName("chapterId")
    public int chapterId;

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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
