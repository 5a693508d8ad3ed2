package com.evveza.adreader.ui.main.bookstore.model;

import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One rank of a rank block (type 3) or a hot rank block (type 5), with its books in rank order.
 */
public class RankSection {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("displayNameImgUrl")
    public String displayNameImgUrl;

    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * Background picture of the rank card.
     */
    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("style")
    public int style;

    @SerializedName("color")
    public int color;

    @SerializedName("fnType")
    public int fnType;

    /**
     * 1: the first row shows book 0 of every rank.
     */
    @SerializedName("firstRowType")
    public int firstRowType;

    /**
     * 2: more books are loaded through the recommend pages.
     */
    @SerializedName("loadMoreType")
    public int loadMoreType;

    @SerializedName("classifyId")
    public int classifyId;

    @SerializedName("rightSideText")
    public String rightSideText;

    @SerializedName("rightSideJumpUrl")
    public String rightSideJumpUrl;

    @SerializedName("books")
    public List<BookItem> books;
}
