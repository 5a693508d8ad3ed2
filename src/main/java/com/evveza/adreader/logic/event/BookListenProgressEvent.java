package com.evveza.adreader.logic.event;

import com.evveza.adreader.model.BookShelfItem;

/**
 * The listening progress of a book. The book carries the chapter being listened and the offset
 * where the spoken segment starts; the event adds the offset where it ends.
 */
public class BookListenProgressEvent {
    private final BookShelfItem bookShelfItem;
    private final int paragraphIndex;
    private final int wordIndex;
    private final boolean stopped;

    public BookListenProgressEvent(BookShelfItem bookShelfItem, int endOffset) {
        this(bookShelfItem, endOffset, false);
    }

    /**
     * @param stopped true when listening was closed with this progress
     */
    public BookListenProgressEvent(BookShelfItem bookShelfItem, int endOffset, boolean stopped) {
        this.bookShelfItem = bookShelfItem;
        // The start of the spoken segment, as the service stored it on the book just before.
        this.paragraphIndex = bookShelfItem != null ? bookShelfItem.getListenOffset() : 0;
        this.wordIndex = endOffset;
        this.stopped = stopped;
    }

    public BookShelfItem getBookShelfItem() {
        return bookShelfItem;
    }

    /**
     * Offset in the chapter text where the spoken segment starts.
     */
    public int getParagraphIndex() {
        return paragraphIndex;
    }

    /**
     * Offset in the chapter text the speech has reached.
     */
    public int getWordIndex() {
        return wordIndex;
    }

    public boolean isStopped() {
        return stopped;
    }
}
