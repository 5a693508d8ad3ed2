package com.evveza.adreader.logic.event;

/**
 * Posted when a book is added to the shelf, so open pages showing it stop treating it as a
 * temporary book.
 */
public class BookShelfChangedEvent {
    private final int bookId;

    public BookShelfChangedEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
