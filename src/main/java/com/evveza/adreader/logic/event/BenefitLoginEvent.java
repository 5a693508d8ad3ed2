package com.evveza.adreader.logic.event;

/**
 * Posted by the benefit page when a login dialog should be offered for a reward flow.
 */
public class BenefitLoginEvent {
    private final String flowId;
    private final int providerId;
    private final String type;

    public BenefitLoginEvent(String flowId, int providerId, String type) {
        this.flowId = flowId;
        this.providerId = providerId;
        this.type = type;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getType() {
        return type;
    }
}
