package com.evveza.adreader.bean.bookVault;

/**
 * A book found by a classify or tag condition search.
 */
public class BookVaultConditionSearchDataBean {
    private int id;
    private String bookName;
    private String bookPic;
    private String authorName;
    private String intro;
    private String classifySecondName;

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getIntro() {
        return intro;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }
}
