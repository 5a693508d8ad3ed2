package com.evveza.adreader.logic.event;

/**
 * Posted when the server holds a newer version of a chapter than the cache: the chapter is to be
 * reloaded at the given offset.
 */
public class ChapterVersionEvent {
    private final int bookId;
    private final int chapterId;
    private final int offset;

    public ChapterVersionEvent(int bookId, int chapterId, int offset) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.offset = offset;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getOffset() {
        return offset;
    }
}
