package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The content configs of one priority tier of a slot.
 */
public class AdGroup {
    private final int priority;
    private final List<AdContentConfig> ads = new ArrayList<>();

    public AdGroup(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void add(AdContentConfig ad) {
        ads.add(ad);
    }

    public List<AdContentConfig> getAds() {
        return ads;
    }
}
