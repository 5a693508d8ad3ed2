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
}
