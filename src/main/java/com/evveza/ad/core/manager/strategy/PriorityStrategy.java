package com.evveza.ad.core.manager.strategy;

import com.evveza.ad.config.AdContentConfig;

import java.util.List;

/**
 * 优先级：按阶数从高到低（数值从小到大）逐阶请求，本阶没有返回广告时请求下一阶，阶数无效的排在最后。
 */
public class PriorityStrategy extends AdStrategy {

    public PriorityStrategy(int slotId, List<AdContentConfig> ads, List<AdContentConfig> defaultAds) {
        super(slotId, ads, defaultAds);
    }

    @Override
    protected void selectAds() {
        tiers.addAll(groupByPriority(ads));
    }
}
