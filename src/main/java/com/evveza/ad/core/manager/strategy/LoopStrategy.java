package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.Collections;
import java.util.List;

/**
 * 轮播：每轮从下一个广告开始，按配置顺序逐个请求，没有返回广告时请求下一个。
 */
public class LoopStrategy extends AdStrategy {
    private int index;

    public LoopStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
    }

    @Override
    protected void selectAds() {
        if (ads.isEmpty()) return;
        for (int i = 0; i < ads.size(); i++) {
            AdContentConfig ad = ads.get((index + i) % ads.size());
            tiers.add(tier(ad.priority, Collections.singletonList(ad)));
        }
        index = (index + 1) % ads.size();
    }
}
