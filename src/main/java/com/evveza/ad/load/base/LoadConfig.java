package com.evveza.ad.load.base;

/**
 * A display rule the host registers through AdSdk.registerAds, selected by triggerType (5: two
 * ads side by side on a read page, 15: the cache refill of the feed slot).
 */
public class LoadConfig {
    public int triggerType;
    /**
     * 当天阅读超过该分钟数后生效
     */
    public int intervalMinutes;
    /**
     * 缓存中至少需要的广告数
     */
    public int minCount;
    /**
     * 当天至少已展示的次数
     */
    public int minShowCount;
}
