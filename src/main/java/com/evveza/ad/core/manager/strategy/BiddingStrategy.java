package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.manager.BestSlotTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 并发：每轮同时请求全部广告。Keeps, per day, the round count of the slot and the best code slot
 * per ad type, which toutiao requests carry in their AdSlotInfo.
 */
public class BiddingStrategy extends AdStrategy {
    private final BestSlotTracker tracker;

    public BiddingStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
        tracker = new BestSlotTracker(slotId);
        tracker.onDataLoaded(groupByPriority(this.ads));
    }

    private static List<AdGroup> groupByPriority(List<AdContentConfig> ads) {
        Map<Integer, AdGroup> groups = new TreeMap<>();
        for (AdContentConfig ad : ads) {
            AdGroup group = groups.get(ad.priority);
            if (group == null) {
                group = new AdGroup(ad.priority);
                groups.put(ad.priority, group);
            }
            group.add(ad);
        }
        return new ArrayList<>(groups.values());
    }

    @Override
    protected void selectAds() {
        tracker.startLoadRound();
        current.addAll(ads);
    }

    /**
     * adType carries the day's round count and requestId the best code slot of the ad's type.
     */
    public AdSlotInfo getSlotInfo(AdContentConfig ad) {
        return new AdSlotInfo.Builder()
                .setAdType(tracker.getLoadSeq())
                .setRequestId(tracker.getBestPlaceId(ad))
                .build();
    }
}
