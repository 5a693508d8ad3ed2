package com.evveza.adreader.ui.main.bookstore.model;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One recommend page below the toggle pages. start and recomType are sent back with the next
 * request.
 */
public class RecommendSection {

    @SerializedName("start")
    public int start;

    @SerializedName("recomType")
    public int recomType;

    @SerializedName("bookAttr")
    public String bookAttr;

    @SerializedName("books")
    public List<BookItem> books;
}
