package com.evveza.ad.core.event;

/**
 * Asks the reading page to open the VIP purchase page, posted on the default EventBus when an ad's
 * remove or close leads to buying VIP. trace is the BI trace the purchase is reported under.
 */
public class BuyVipEvent {
    private final boolean buy;
    private final String trace;

    public BuyVipEvent(boolean buy, String trace) {
        this.buy = buy;
        this.trace = trace;
    }

    public boolean isBuy() {
        return buy;
    }

    public String getTrace() {
        return trace;
    }
}
