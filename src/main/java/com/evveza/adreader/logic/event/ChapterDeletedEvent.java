package com.evveza.adreader.logic.event;

/**
 * Posted when the cached chapters of a book were deleted.
 */
public class ChapterDeletedEvent {
    private final int bookId;

    public ChapterDeletedEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
