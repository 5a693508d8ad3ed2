package com.evveza.common.eventbus;

/**
 * An EventBus event: a code from BusEventCodeConstant and its text.
 */
public class BusStringEvent {
    public int code;
    public String event;

    public BusStringEvent(int code, String event) {
        this.code = code;
        this.event = event;
    }
}
