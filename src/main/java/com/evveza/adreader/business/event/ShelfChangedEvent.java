package com.evveza.adreader.business.event;

/**
 * Posted after books were imported into the shelf.
 */
public class ShelfChangedEvent {
    private final Boolean changed;

    public ShelfChangedEvent(Boolean changed) {
        this.changed = changed;
    }

    public Boolean getChanged() {
        return changed;
    }
}
