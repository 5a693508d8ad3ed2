/*
 * Gson model of one bookshelf section response, which SectionPresenterImpl turns into a header
 * row, one row per book and optionally a trailing add row.
 */
package com.evveza.adreader.ui.main.bookshelf.section;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookShelfSection {
    @SerializedName(value = "templateId")
    public Integer templateId;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "displayName")
    public String displayName;
    @SerializedName(value = "subTitle")
    public String subTitle;
    /**
     * Read from the key id; the presenter uses it as the section id, the rankId of every row and
     * the maxSection value.
     */
    @SerializedName(value = "id")
    public Integer sectionId;
    @SerializedName(value = "source")
    public Integer source;
    @SerializedName(value = "prefer")
    public Integer prefer;
    @SerializedName(value = "type")
    public Integer type;
    @SerializedName(value = "maxCount")
    public Integer maxCount;
    @SerializedName(value = "minCount")
    public Integer minCount;
    @SerializedName(value = "count")
    public Integer count;
    @SerializedName(value = "isMore")
    public Integer isMore;
    @SerializedName(value = "isShowReaders")
    public Integer isShowReaders;
    @SerializedName(value = "isShowScore")
    public Integer isShowScore;
    @SerializedName(value = "isShowHead")
    public Integer isShowHead;
    @SerializedName(value = "isFirst")
    public Integer isFirst;
    @SerializedName(value = "unit")
    public String unit;
    @SerializedName(value = "status")
    public Integer status;
    @SerializedName(value = "color")
    public Integer color;
    @SerializedName(value = "imageUrl")
    public String imageUrl;
    @SerializedName(value = "extra")
    public String extra;
    @SerializedName(value = "rightSideText")
    public String rightSideText;
    @SerializedName(value = "rightSideJumpUrl")
    public String rightSideJumpUrl;
    /**
     * An empty or missing value selects header renderType 11, otherwise 10.
     */
    @SerializedName(value = "displayNameImgUrl")
    public String displayNameImgUrl;
    @SerializedName(value = "style")
    public Integer style;
    /**
     * An empty list makes the presenter append a renderType 14 row, and the list itself is passed
     * on to showSections.
     */
    @SerializedName(value = "bookIdList")
    public List<Integer> bookIds;
    /**
     * Read from the capitalised key List; each entry becomes a renderType 12 row numbered from 1.
     */
    @SerializedName(value = "List")
    public List<BookShelfBook> books;
}
