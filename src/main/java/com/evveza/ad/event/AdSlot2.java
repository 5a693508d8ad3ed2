package com.evveza.ad.event;

/**
 * One named ad slot of the reader (read_banner, read_screen + bookId ...), through which the
 * reader tells the ad views of that slot what happened to the book they show.
 */
public class AdSlot2 {
    private final String key;
    private volatile AdEventManager.AdEventListener listener;

    AdSlot2(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    void setListener(AdEventManager.AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The book was added to the shelf elsewhere; the slot's listener gets the book id (an
     * Integer). A slot without a listener drops it.
     */
    public void onBookAddedToShelf(int bookId) {
        AdEventManager.AdEventListener l = listener;
        if (l != null) {
            l.onEvent(bookId);
        }
    }
}
