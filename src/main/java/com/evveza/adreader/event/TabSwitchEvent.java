package com.evveza.adreader.event;

/**
 * Switches the main screen to a tab, optionally to a channel or rank inside it.
 */
public class TabSwitchEvent {
    public enum EventType {
        EVENT_TAB_BOOK_SHELF,
        EVENT_TAB_BOOK_STORE,
        EVENT_TAB_BOOK_WELFARE,
        EVENT_TAB_BOOK_CLASSIFY,
        EVENT_TAB_BOOK_USER_CENTER,
        EVENT_TAB_V3_BOOK_CLASSIFY,
        EVENT_TAB_V4_BOOK_RANK,
        EVENT_BOOK_STORE_CHANNEL
    }

    private final EventType type;
    private final int index;
    private final int subIndex;
    private final String trace;

    public TabSwitchEvent(EventType type, String trace) {
        this(type, 0, 0, trace);
    }

    public TabSwitchEvent(EventType type, int index, int subIndex, String trace) {
        this.type = type;
        this.index = index;
        this.subIndex = subIndex;
        this.trace = trace;
    }

    public EventType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public String getTrace() {
        return trace;
    }
}
