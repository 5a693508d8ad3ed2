package com.evveza.adreader.logic.event;

/**
 * The read-aloud play state: "iflyPlaying", "iflyPause" or "iflyStop".
 */
public class PlayStateEvent {
    private final String state;

    public PlayStateEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
