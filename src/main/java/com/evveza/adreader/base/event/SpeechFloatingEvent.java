package com.evveza.adreader.base.event;

/**
 * Shows or hides the read-aloud floating view and tells whether it is playing.
 */
public class SpeechFloatingEvent {
    private final boolean showFloatView;
    private final boolean playing;
    private final int bookId;

    public SpeechFloatingEvent(boolean showFloatView, boolean playing, int bookId) {
        this.showFloatView = showFloatView;
        this.playing = playing;
        this.bookId = bookId;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getBookId() {
        return bookId;
    }
}
