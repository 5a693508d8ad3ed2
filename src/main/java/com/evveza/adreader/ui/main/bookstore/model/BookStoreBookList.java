package com.evveza.adreader.ui.main.bookstore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A recommend list of a type 4 block. style decides the rows: 4 all books in one literal row, 3 a
 * first picture card then pairs, 2 pairs, any other one book per row.
 */
public class BookStoreBookList {

    @SerializedName("id")
    public int id;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("displayNameImgUrl")
    public String displayNameImgUrl;

    @SerializedName("style")
    public int style;

    @SerializedName("books")
    public List<BookStoreBookItem> books;

    public static class BookStoreBookItem {

        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("jumpUrl")
        public String jumpUrl;
    }
}
