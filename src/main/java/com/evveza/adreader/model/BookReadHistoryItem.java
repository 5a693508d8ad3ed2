package com.evveza.adreader.model;

import com.evveza.adreader.bean.book.BookInfo;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One entry of the browse history: the book, where it was left and when.
 */
public class BookReadHistoryItem {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("bookName")
    private String bookName;
    @SerializedName("bookCover")
    private String bookCover;
    @SerializedName("author")
    private String author;
    @SerializedName("copyrightName")
    private String copyrightName;
    @SerializedName("source")
    private String source;
    @SerializedName("tips")
    private String tips;
    @SerializedName("chapterIndex")
    private int chapterIndex;
    @SerializedName("chapterCount")
    private int chapterCount;
    @SerializedName("displayOffset")
    private int displayOffset;
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("lastReadTime")
    private String lastReadTime;
    @SerializedName("readTime")
    private long readTime;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public BookReadHistoryItem() {
    }

    /**
     * The history entry of a book seen on its detail page. It knows no reading position
     * (chapterIndex 0); BookReadHistoryEngine keeps the one of an earlier entry, or starts the book
     * at its first chapter.
     */
    public BookReadHistoryItem(BookInfo bookInfo, int readCount) {
        this.bookId = bookInfo.getSiteBookID();
        this.bookName = bookInfo.getName();
        this.bookCover = bookInfo.getImageUrl();
        this.author = bookInfo.getAuthor();
        this.copyrightName = bookInfo.getCopyrightName();
        this.source = bookInfo.getSource();
        this.tips = bookInfo.getTips();
        this.chapterCount = bookInfo.getChapterCount();
        this.readCount = readCount;
        stampNow();
    }

    /**
     * The history entry of a book being read, at its current position.
     */
    public BookReadHistoryItem(BookShelfItem item) {
        this.bookId = item.getBookId();
        this.bookName = item.getBookName();
        this.bookCover = item.getBookCover();
        this.author = item.getAuthor();
        this.copyrightName = item.getCopyrightName();
        this.source = item.getSource();
        this.tips = item.getTips();
        this.chapterIndex = item.getChapterIndex();
        this.chapterCount = item.getChapterCount();
        this.displayOffset = item.getDisplayOffset();
        this.readCount = item.getReadCount();
        stampNow();
    }

    private void stampNow() {
        readTime = System.currentTimeMillis();
        lastReadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(readTime));
    }
}
