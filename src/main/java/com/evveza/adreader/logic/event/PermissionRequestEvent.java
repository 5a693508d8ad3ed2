package com.evveza.adreader.logic.event;

/**
 * Posted by the speech service when listening needs a permission (VIP or a reward) it lacks.
 */
public class PermissionRequestEvent {
    private final String action;

    public PermissionRequestEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
