package com.evveza.adreader.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * Sent with code 256 for an account that is being cancelled: the notice and the path of the page
 * that can revoke it.
 */
public class CancelUser {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("url")
    private String url;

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
}
