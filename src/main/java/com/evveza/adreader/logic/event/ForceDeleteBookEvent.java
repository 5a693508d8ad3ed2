package com.evveza.adreader.logic.event;

/**
 * Posted when the server reports a shelf book as taken down and it is removed from the shelf.
 */
public class ForceDeleteBookEvent {
    private final int bookId;

    public ForceDeleteBookEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
