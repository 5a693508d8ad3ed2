/*
 * Bundles a book with its score, rank, a VIP jump link and a style code. score and bookRank are
 * public and mapped by explicit JSON names. book, jumpVipUrl and style go through accessors and
 * stay null or 0 when absent.
 */
package com.evveza.adreader.bean.book;

import com.google.gson.annotations.SerializedName;
import com.evveza.adreader.ui.bookdetail.model.BookRank;

public class BookDetailFull {

    @SerializedName("score")
    public String score;
    @SerializedName("rank")
    public BookRank bookRank;

    private Book book;
    private String jumpVipUrl;
    private int style;

    public Book getBook() {
        return book;
    }

    public String getJumpVipUrl() {
        return jumpVipUrl;
    }

    public int getStyle() {
        return style;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setJumpVipUrl(String jumpVipUrl) {
        this.jumpVipUrl = jumpVipUrl;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
