package com.evveza.adreader.logic.event;

/**
 * Posted after a login or a VIP exchange has been confirmed by the server.
 */
public class LoginSuccessEvent {
    private final boolean success;

    public LoginSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
