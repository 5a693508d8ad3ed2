package com.evveza.adreader.bean.book;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Books downloaded through the reward offer, each with the day it happened.
 */
public class DownLoadBooks {
    @SerializedName("bookList")
    public List<BookBean> bookList = new ArrayList<>();

    public static class BookBean {
        @SerializedName("bookId")
        public int bookId;
        @SerializedName("simpleData")
        public String simpleData;
    }
}
