/*
 * Gson model of one book entry in a bookshelf section response; SectionPresenterImpl stores each
 * parsed instance as the bookBean of a renderType 12 row. Numbers are boxed Integer fields, so a
 * key missing from the JSON leaves null rather than 0, and the time fields and score are kept as
 * the strings received, with no parsing here.
 */
package com.evveza.adreader.ui.main.bookshelf.section;

import com.google.gson.annotations.SerializedName;

public class BookShelfBook {
    /**
     * Callers reading these Integer fields into int must handle null, since unboxing null throws
     * NullPointerException.
     */
    @SerializedName(value = "isFee")
    public Integer isFee;
    @SerializedName(value = "isVipFree")
    public Integer isVipFree;
    @SerializedName(value = "unitCprice")
    public Integer unitCprice;
    @SerializedName(value = "chapterCount")
    public Integer chapterCount;
    @SerializedName(value = "maxFreeCount")
    public Integer maxFreeCount;
    @SerializedName(value = "readers")
    public Integer readers;
    /**
     * Mapped from lowercase JSON keys; the annotation, not the Java field name, decides which key
     * is read.
     */
    @SerializedName(value = "extendstr")
    public String extendStr;
    @SerializedName(value = "extendstr2")
    public String extendStr2;
    @SerializedName(value = "deliveryChapterCountEffect")
    public Integer deliveryChapterCountEffect;
    @SerializedName(value = "deliveryChapterCount")
    public Integer deliveryChapterCount;
    @SerializedName(value = "latestChapterId")
    public Integer latestChapterId;
    @SerializedName(value = "latestChapterName")
    public String latestChapterName;
    @SerializedName(value = "protagonist")
    public String protagonist;
    @SerializedName(value = "chapterVerCode")
    public Integer chapterVerCode;
    @SerializedName(value = "templateIds")
    public String templateIds;
    @SerializedName(value = "createTime")
    public String createTime;
    @SerializedName(value = "updateTime")
    public String updateTime;
    @SerializedName(value = "hide")
    public Integer hide;
    @SerializedName(value = "status")
    public Integer status;
    @SerializedName(value = "state")
    public Integer state;
    @SerializedName(value = "blindZone")
    public String blindZone;
    @SerializedName(value = "iconUrl")
    public String iconUrl;
    @SerializedName(value = "tag")
    public String tag;
    @SerializedName(value = "level")
    public Integer level;
    @SerializedName(value = "classifyName")
    public String classifyName;
    @SerializedName(value = "classifySecondName")
    public String classifySecondName;
    @SerializedName(value = "bookId")
    public Integer bookId;
    @SerializedName(value = "intro")
    public String intro;
    /**
     * This sectionId is read from the book entry itself and is separate from
     * BookShelfSection.sectionId, which comes from the section's id key.
     */
    @SerializedName(value = "sectionId")
    public Integer sectionId;
    @SerializedName(value = "recommend")
    public String recommend;
    @SerializedName(value = "iconId")
    public Integer iconId;
    /**
     * Declared as Object, so Gson fills it with whatever generic structure the JSON holds, such as
     * a LinkedTreeMap for an object, an ArrayList for an array or a Double for a number.
     */
    @SerializedName(value = "recommendList")
    public Object recommendList;
    @SerializedName(value = "isGoRead")
    public Integer isGoRead;
    /**
     * Also an untyped Object, parsed the same generic way as recommendList.
     */
    @SerializedName(value = "chapterInfo")
    public Object chapterInfo;
    @SerializedName(value = "manReaders")
    public Integer manReaders;
    @SerializedName(value = "readerDesc")
    public String readerDesc;
    @SerializedName(value = "startTime")
    public String startTime;
    @SerializedName(value = "score")
    public String score;
    @SerializedName(value = "rules")
    public String rules;
    @SerializedName(value = "weight")
    public Integer weight;
    @SerializedName(value = "endTime")
    public String endTime;
    @SerializedName(value = "secItemId")
    public Integer secItemId;
    @SerializedName(value = "orderNo")
    public Integer orderNo;
    @SerializedName(value = "isTop")
    public Integer isTop;
    @SerializedName(value = "exponentDesc")
    public String exponentDesc;
    @SerializedName(value = "exponent")
    public String exponent;
    /**
     * Read from the JSON key id; the Java name differs, so code searching for an id field should
     * look for itemId.
     */
    @SerializedName(value = "id")
    public Integer itemId;
    @SerializedName(value = "wapBookId")
    public Integer wapBookId;
    @SerializedName(value = "bookName")
    public String bookName;
    @SerializedName(value = "authorId")
    public Integer authorId;
    @SerializedName(value = "authorName")
    public String authorName;
    @SerializedName(value = "bookPic")
    public String bookPic;
    @SerializedName(value = "fullFlag")
    public Integer fullFlag;
    @SerializedName(value = "words")
    public Integer words;
    @SerializedName(value = "classify")
    public Integer classify;
    @SerializedName(value = "classifySecond")
    public Integer classifySecond;
    @SerializedName(value = "cpsBookUpdateTime")
    public String cpsBookUpdateTime;
    @SerializedName(value = "group")
    public Integer group;
    @SerializedName(value = "copyrightId")
    public Integer copyrightId;
    @SerializedName(value = "copyrightName")
    public String copyrightName;
}
