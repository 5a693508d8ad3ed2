package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * A newer app version offered by the update check.
 */
public class AppUpdateInfo {
    @SerializedName("apkVersion")
    private String apkVersion;
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("url")
    private String url;
    @SerializedName("md5")
    private String md5;
    @SerializedName("size")
    private long size;
    @SerializedName("forceUpdate")
    private int forceUpdate;

    public String getApkVersion() {
        return apkVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * forceUpdate 1: the update can't be declined.
     */
    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
