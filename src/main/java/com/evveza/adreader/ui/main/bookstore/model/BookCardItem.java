package com.evveza.adreader.ui.main.bookstore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A card of the header menu or of the carousel: an image with a title that opens jumpUrl.
 */
public class BookCardItem {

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
