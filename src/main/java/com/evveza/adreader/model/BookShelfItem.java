package com.evveza.adreader.model;

import com.google.gson.annotations.SerializedName;

/**
 * A book on the shelf (or opened as a temporary book) with the reading and listening position.
 * bookType 1 is a network book, 2 a local book, 3 an ad slot and 5 the add-more tile. Chapter ids
 * follow the book id, so chapterIndex - bookId is the chapter number.
 */
public class BookShelfItem {
    public static final int TYPE_NET = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_ADD_MORE = 5;

    @SerializedName("id")
    private int id;
    @SerializedName("sectionId")
    private int sectionId;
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
    @SerializedName("bookType")
    private int bookType = TYPE_NET;
    @SerializedName("source")
    private String source;
    @SerializedName("tips")
    private String tips;
    @SerializedName("chapterIndex")
    private int chapterIndex;
    @SerializedName("chapterName")
    private String chapterName;
    @SerializedName("chapterCount")
    private int chapterCount;
    @SerializedName("latestChapterName")
    private String latestChapterName;
    @SerializedName("fullFlag")
    private int fullFlag;
    @SerializedName("displayOffset")
    private int displayOffset;
    @SerializedName("dataOffset")
    private int dataOffset;
    @SerializedName("offsetType")
    private int offsetType;
    @SerializedName("listenChapterIndex")
    private int listenChapterIndex;
    @SerializedName("listenOffset")
    private int listenOffset;
    @SerializedName("feeState")
    private int feeState;
    @SerializedName("isRead")
    private int read = 0;
    @SerializedName("readTimer")
    private int readTimer;
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("update")
    private boolean update;
    @SerializedName("payBook")
    private boolean payBook;
    @SerializedName("classifyTag")
    private String classifyTag;
    @SerializedName("scoreReaders")
    private String scoreReaders;
    @SerializedName("unit")
    private String unit;
    @SerializedName("bottomColour")
    private int bottomColour;
    @SerializedName("bottomText")
    private String bottomText;
    @SerializedName("sortTime")
    private long sortTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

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

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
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

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public void setListenChapterIndex(int listenChapterIndex) {
        this.listenChapterIndex = listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public void setListenOffset(int listenOffset) {
        this.listenOffset = listenOffset;
    }

    public int getFeeState() {
        return feeState;
    }

    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    public int getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(int readTimer) {
        this.readTimer = readTimer;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isPayBook() {
        return payBook;
    }

    public String getClassifyTag() {
        return classifyTag;
    }

    public void setClassifyTag(String classifyTag) {
        this.classifyTag = classifyTag;
    }

    public String getScoreReaders() {
        return scoreReaders;
    }

    public void setScoreReaders(String scoreReaders) {
        this.scoreReaders = scoreReaders;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getBottomColour() {
        return bottomColour;
    }

    public void setBottomColour(int bottomColour) {
        this.bottomColour = bottomColour;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * 0 while the book was never opened (a recommended book), 1 once it was read.
     */
    public int isRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * True for a book whose story is complete.
     */
    public boolean isFinished() {
        return fullFlag == 1;
    }

    public boolean isNetType() {
        return bookType == TYPE_NET;
    }

    public boolean isLocal() {
        return bookType == TYPE_LOCAL;
    }

    public boolean isAd() {
        return bookType == TYPE_AD;
    }

    public boolean isAddMore() {
        return bookType == TYPE_ADD_MORE;
    }
}
