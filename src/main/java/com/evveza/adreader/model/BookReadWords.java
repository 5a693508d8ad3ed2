package com.evveza.adreader.model;

import com.google.gson.annotations.SerializedName;

/**
 * How many words of a book the user has read.
 */
public class BookReadWords {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("bookName")
    private String bookName;
    @SerializedName("words")
    private int words;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getWords() {
        return words;
    }

    public BookReadWords() {
    }

    public BookReadWords(int bookId, String bookName, int words) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.words = words;
    }
}
