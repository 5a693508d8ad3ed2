package com.evveza.adreader.bean.cloudyShelf;

/**
 * A book's reading progress kept on the cloud shelf.
 */
public class CloudyBookProgress {
    private int chapterId;
    private String chapterName;
    private int offset;

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getOffset() {
        return offset;
    }
}
