package com.evveza.adreader.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * The first chapter of a book shown on its detail page.
 */
public class BookChapterInfo {
    @SerializedName("chapterId")
    private int chapterId;
    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String content;

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
