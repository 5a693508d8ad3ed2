package com.evveza.adreader.ui.main;

/**
 * The reader screen's state for this run of the app; 0 once the reader has been closed.
 */
public class ReadingStateManager {
    private static final ReadingStateManager instance = new ReadingStateManager();

    private volatile int state;

    public static ReadingStateManager getInstance() {
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }
}
