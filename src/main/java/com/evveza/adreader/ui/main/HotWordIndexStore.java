package com.evveza.adreader.ui.main;

/**
 * Remembers, for this run of the app, which of the read menu's rotating VIP entries to show next.
 */
public class HotWordIndexStore {
    private static final HotWordIndexStore instance = new HotWordIndexStore();

    private int index;

    public static HotWordIndexStore getInstance() {
        return instance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
