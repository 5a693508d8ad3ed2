package com.evveza.adreader.logic.event;

/**
 * Posted after the night mode setting is saved, so every screen repaints with the new theme.
 */
public class NightModeEvent {
    public enum ThemeEventType {
        UPDATE_NIGHT_MODE
    }

    private final ThemeEventType type;

    public NightModeEvent(ThemeEventType type) {
        this.type = type;
    }

    public ThemeEventType getType() {
        return type;
    }
}
