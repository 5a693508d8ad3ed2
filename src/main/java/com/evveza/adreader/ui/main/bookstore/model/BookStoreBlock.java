package com.evveza.adreader.ui.main.bookstore.model;

import com.google.gson.annotations.SerializedName;

/**
 * One block of a book store toggle page. type picks how content is read: 1 header cards, 2
 * carousel cards, 3 ranks, 4 recommend lists, 5 hot ranks, 6 or 7 feed modules. content is the
 * block's list as a JSON string, parsed by BookStorePagePresenter for that type.
 */
public class BookStoreBlock {

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("displayNameImgUrl")
    public String displayNameImgUrl;

    @SerializedName("content")
    public String content;
}
