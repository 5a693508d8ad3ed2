package com.evveza.adreader.bean.chapter;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a book's catalogue. isVip marks a paid chapter, isVipFree one free for VIPs;
 * chapterCount is the size of the catalogue it came with.
 */
public class ChapterInfo {
    @SerializedName("chapterId")
    private int chapterID;
    @SerializedName("chapterName")
    private String chapterName;
    @SerializedName("isVip")
    private int isVip;
    @SerializedName("isVipFree")
    private int isVipFree;
    @SerializedName("nextChapterId")
    private int nextChapterId;
    @SerializedName("chapterCount")
    private int chapterCount;

    public int getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(int nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public boolean isVipChapter() {
        return isVip == 1;
    }
}
