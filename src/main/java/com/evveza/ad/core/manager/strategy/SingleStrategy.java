package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.List;

/**
 * 首次开屏：只请求兜底广告，没有兜底广告时请求全部广告。
 */
public class SingleStrategy extends AdStrategy {

    public SingleStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
    }

    @Override
    protected void selectAds() {
        tiers.add(tier(0, defaultAds.isEmpty() ? ads : defaultAds));
    }
}
