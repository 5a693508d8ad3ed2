package com.evveza.adreader.ui.main.bookstore.bean;

import com.evveza.adreader.ui.main.bookstore.model.BookStoreBlock;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One tab of the book store. type is the page kind, 0 block pages and 1 feed pages. The channel
 * the server selects (defaultSelect 1) comes with the blocks of its first page.
 */
public class BookStoreChannel {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("defaultSelect")
    public int defaultSelect;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("selectedImageUrl")
    public String selectedImageUrl;

    @SerializedName("blocks")
    public List<BookStoreBlock> blocks;

    /**
     * Whether the tab's title was on screen at the last exposure check; not sent by the server.
     */
    public transient boolean visible;
}
