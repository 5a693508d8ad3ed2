package com.evveza.adreader.logic.event;

/**
 * Posted when a chapter has been downloaded into the local cache.
 */
public class ChapterDownloadedEvent {
    private final int bookId;
    private final int chapterId;

    public ChapterDownloadedEvent(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }
}
