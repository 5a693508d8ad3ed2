package com.evveza.adreader.bean.rankList;

/**
 * A book of a book store section's full list, with the section's name.
 */
public class RankListBean {
    public String sectionName;
    public int bookId;
    public String bookName;
    public String bookPic;
    public String authorName;
    public String intro;
    public String classifySecondName;
    public String jumpUrl;
}
