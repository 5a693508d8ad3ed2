package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which content configs of a slot are loaded in the next round. prepare() starts a round,
 * getAds() returns its candidates.
 */
public abstract class AdStrategy {
    protected final int slotId;
    protected final List<AdContentConfig> ads;
    protected final List<AdContentConfig> defaultAds;
    protected final List<AdContentConfig> current = new ArrayList<>();
    /**
     * 上一轮是否超时，超时后下一轮改用兜底广告
     */
    protected boolean timeout;

    public AdStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        this.slotId = slotId;
        this.ads = ads == null ? new ArrayList<>() : ads;
        this.defaultAds = defaultAds == null ? new ArrayList<>() : defaultAds;
    }

    /**
     * Fills current with this round's candidates.
     */
    protected abstract void selectAds();

    public void prepare() {
        current.clear();
        if (timeout && !defaultAds.isEmpty()) {
            current.addAll(defaultAds);
        } else {
            selectAds();
        }
        timeout = false;
    }

    public List<AdContentConfig> getAds() {
        return current;
    }

    public boolean isReady() {
        return !current.isEmpty();
    }

    public void markTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
