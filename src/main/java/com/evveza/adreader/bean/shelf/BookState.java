/*
 * Plain data holder for one shelf book's status, kept as ints and strings and read and written
 * only through its getters and setters.
 */
package com.evveza.adreader.bean.shelf;

public class BookState {
    private int bookId; // 书籍id
    private int del; // 是否被删除
    /**
     * fullFlag starts at 0 and imgName starts as the empty string, so both have a value even if no
     * setter runs; the other fields take Java defaults (0, or null for latestChapterName).
     */
    private int fullFlag = 0; // 作品是否完结
    private int updated; // 是否有更新
    private String latestChapterName; // 最新章节的名称
    private String imgName = ""; // 封面

    public int getBookId() {
        return bookId;
    }

    public int getDel() {
        return del;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public String getImgName() {
        return imgName;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }
    public int getUpdated() {
        return updated;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setDel(int del) {
        this.del = del;
    }
    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }
    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }
    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
