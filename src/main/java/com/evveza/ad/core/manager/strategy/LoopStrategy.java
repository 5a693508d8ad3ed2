package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.List;

/**
 * 轮播：每轮只请求一个广告，按配置顺序轮换。
 */
public class LoopStrategy extends AdStrategy {
    private int index;

    public LoopStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
    }

    @Override
    protected void selectAds() {
        if (ads.isEmpty()) return;
        current.add(ads.get(index % ads.size()));
        index = (index + 1) % ads.size();
    }
}
