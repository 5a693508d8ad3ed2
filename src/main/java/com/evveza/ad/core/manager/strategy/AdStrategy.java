package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Decides which content configs of a slot are loaded, tier by tier. prepare() starts a round;
 * each getAds() hands out the next tier of it; isReady() holds once every tier has been handed
 * out, so a manager whose tier brought no ad asks for the next one while it does not.
 */
public abstract class AdStrategy {
    protected final int slotId;
    protected final List<AdContentConfig> ads;
    protected final List<AdContentConfig> defaultAds;
    protected final List<AdGroup> tiers = new ArrayList<>();
    private int next;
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
     * Fills tiers with this round's candidates, in the order they are tried.
     */
    protected abstract void selectAds();

    public void prepare() {
        tiers.clear();
        next = 0;
        if (timeout && !defaultAds.isEmpty()) {
            tiers.add(tier(0, defaultAds));
        } else {
            selectAds();
        }
        timeout = false;
    }

    /**
     * The next tier's candidates, empty once every tier has been handed out.
     */
    public List<AdContentConfig> getAds() {
        return next < tiers.size() ? tiers.get(next++).getAds() : new ArrayList<>();
    }

    public boolean isReady() {
        return next >= tiers.size();
    }

    public void markTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    protected static AdGroup tier(int priority, List<AdContentConfig> ads) {
        AdGroup group = new AdGroup(priority);
        for (AdContentConfig ad : ads) {
            group.add(ad);
        }
        return group;
    }

    /**
     * 按阶数从高到低（数值从小到大）分组，阶数无效的排在最后一组。
     */
    protected static List<AdGroup> groupByPriority(List<AdContentConfig> ads) {
        Map<Integer, AdGroup> groups = new TreeMap<>();
        for (AdContentConfig ad : ads) {
            int priority = ad.hasValidPriority() ? ad.priority : Integer.MAX_VALUE;
            AdGroup group = groups.get(priority);
            if (group == null) {
                group = new AdGroup(priority);
                groups.put(priority, group);
            }
            group.add(ad);
        }
        return new ArrayList<>(groups.values());
    }
}
