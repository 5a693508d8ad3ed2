package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.manager.BestSlotTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 并发：每轮同时请求全部竞价广告。Keeps, per day, the round count of the slot and the best code slot
 * per ad type, which toutiao requests carry in their AdSlotInfo.
 */
public class BiddingStrategy extends AdStrategy {
    private final BestSlotTracker tracker;

    public BiddingStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
        tracker = new BestSlotTracker(slotId);
        tracker.onDataLoaded(groupByPriority(this.ads));
    }

    @Override
    protected void selectAds() {
        tracker.startLoadRound();
        // 竞价广告（阶数有效）同一阶并发请求，其余按阶数逐阶请求
        List<AdContentConfig> bidding = new ArrayList<>();
        List<AdContentConfig> rest = new ArrayList<>();
        for (AdContentConfig ad : ads) {
            (ad.hasValidPriority() ? bidding : rest).add(ad);
        }
        if (!bidding.isEmpty()) {
            tiers.add(tier(0, bidding));
        }
        tiers.addAll(groupByPriority(rest));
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
