package com.evveza.adreader.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bookmark: a chapter and the offset in it, with the text shown for it.
 */
public class BookMarkItem {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("chapterIndex")
    private int chapterIndex;
    @SerializedName("displayOffset")
    private int displayOffset;
    @SerializedName("chapterName")
    private String chapterName;
    @SerializedName("content")
    private String content;
    @SerializedName("createTime")
    private long createTime;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
