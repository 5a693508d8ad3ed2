package com.evveza.adreader.bean.cloudyShelf;

import com.blankj.utilcode.util.TimeUtils;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;

/**
 * A progress report for the cloud shelf, kept until the upload succeeds.
 */
public class CloudyBookReportBean {
    private int bookId;
    private int chapterIndex;
    private int displayOffset;
    private String updateTime;
    private String source;

    public CloudyBookReportBean(BookShelfItem item) {
        this.bookId = item.getBookId();
        this.chapterIndex = item.getChapterIndex();
        this.displayOffset = item.getDisplayOffset();
        this.updateTime = TimeUtils.millis2String(System.currentTimeMillis());
        this.source = item.getSource();
    }

    /**
     * A book not read yet: its first chapter (book id + 1) at offset 0.
     */
    public CloudyBookReportBean(BookInfo bookInfo) {
        this.bookId = bookInfo.getSiteBookID();
        this.chapterIndex = bookInfo.getSiteBookID() + 1;
        this.displayOffset = 0;
        this.updateTime = TimeUtils.millis2String(System.currentTimeMillis());
        this.source = bookInfo.getSource();
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }
}
