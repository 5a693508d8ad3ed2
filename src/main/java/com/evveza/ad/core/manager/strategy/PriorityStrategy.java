package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.Collections;
import java.util.List;

/**
 * 优先级：每轮请求全部广告，按阶数从高到低（数值从小到大）排列，阶数无效的排在最后。
 */
public class PriorityStrategy extends AdStrategy {

    public PriorityStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
    }

    @Override
    protected void selectAds() {
        current.addAll(ads);
        Collections.sort(current, (a, b) -> Integer.compare(rank(a), rank(b)));
    }

    private static int rank(AdContentConfig ad) {
        return ad.hasValidPriority() ? ad.priority : Integer.MAX_VALUE;
    }
}
