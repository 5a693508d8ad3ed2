package com.evveza.adreader.model;

import com.google.gson.annotations.SerializedName;

/**
 * An offline download of a range of a book's chapters and its progress.
 */
public class DLBookTask {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("startPos")
    private int startPos;
    @SerializedName("endPos")
    private int endPos;
    @SerializedName("status")
    private int status;
    @SerializedName("totalSize")
    private int totalSize;
    @SerializedName("currentSize")
    private int currentSize;
    @SerializedName("bookName")
    private String bookName;
    @SerializedName("from")
    private int from;

    public DLBookTask() {
    }

    public DLBookTask(int bookId, String bookName, int from) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.from = from;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * 下载计入的来源
     */
    public int getFrom() {
        return from;
    }

    /**
     * 目录里第一章的 id
     */
    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * 已连续下载到的最后一章的 id，还没有时为 0
     */
    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 目录的章节数
     */
    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 已下载的章节数
     */
    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }
}
