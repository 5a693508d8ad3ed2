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

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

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

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }
}
