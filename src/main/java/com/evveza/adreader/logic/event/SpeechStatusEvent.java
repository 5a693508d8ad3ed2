package com.evveza.adreader.logic.event;

/**
 * The speech service's playback status, e.g. "onSpeakBegin", "onCompleted", "close_speech".
 */
public class SpeechStatusEvent {
    private final String status;

    public SpeechStatusEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
