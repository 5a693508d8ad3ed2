package com.evveza.ad.feature.event;

/**
 * Posted on the default EventBus once the server has answered a reward video notify.
 */
public class VideoRewardEvent {
    public final boolean success;
    public final String extra;
    public final String message;

    public VideoRewardEvent(boolean success, String extra, String message) {
        this.success = success;
        this.extra = extra;
        this.message = message;
    }
}
