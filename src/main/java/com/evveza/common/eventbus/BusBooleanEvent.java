package com.evveza.common.eventbus;

/**
 * An EventBus event: a code from BusEventCodeConstant and whether it succeeded.
 */
public class BusBooleanEvent {
    public int code;
    public boolean success;

    public BusBooleanEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
