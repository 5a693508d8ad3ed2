package com.evveza.adreader.logic.event;

/**
 * The fee state of a book being listened changed (e.g. a chapter was bought or unlocked).
 */
public class SpeechFeeStateEvent {
    private final int bookId;
    private final int feeState;

    public SpeechFeeStateEvent(int bookId, int feeState) {
        this.bookId = bookId;
        this.feeState = feeState;
    }

    public int getBookId() {
        return bookId;
    }

    public int getFeeState() {
        return feeState;
    }
}
