package com.evveza.ad.core.event;

/**
 * A command for the read-aloud service: "play", "pause", "set", "changeSet", "deleteBook",
 * "gotoChapter", "superUnlock", "buySucceed" ... with its value, and the book it concerns.
 */
public class SpeechControlEvent {
    private final String action;
    private final int value;
    private final int bookId;
    private final int extraValue;

    public SpeechControlEvent(String action, int value) {
        this(action, value, 0, 0);
    }

    public SpeechControlEvent(String action, int value, int bookId) {
        this(action, value, bookId, 0);
    }

    public SpeechControlEvent(String action, int value, int bookId, int extraValue) {
        this.action = action;
        this.value = value;
        this.bookId = bookId;
        this.extraValue = extraValue;
    }

    public String getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    public int getBookId() {
        return bookId;
    }

    public int getExtraValue() {
        return extraValue;
    }
}
