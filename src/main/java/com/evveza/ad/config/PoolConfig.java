/*
 * Gson-mapped cache-pool settings for an ad slot, nested in AdSiteConfig under the poolConfig key.
 * Every field is 0 when absent from the JSON. Only cap and lowerCap, the upper and lower bounds on
 * cached ads, are not marked deprecated.
 */
package com.evveza.ad.config;

import com.google.gson.annotations.SerializedName;

public class PoolConfig {
    //广告位缓存等级  1-只缓存有限个广告  2-缓存有限个CPC广告和全部CPM广告   3-缓存所有有效广告
    @SerializedName("cacheLevel")
    @Deprecated
    public int cacheLevel;
    // 广告位缓存广告快速增长数量
    @SerializedName("slowStartIncrease")
    @Deprecated
    public int slowStartIncrease;
    // 广告位缓存广告数量增长缓慢的置顶数量
    @SerializedName("slowStartCap")
    @Deprecated
    public int slowStartCap;
    // 广告位缓存广告上限
    @SerializedName("cap")
    public int cap;
    // 广告位缓存广告下限
    @SerializedName("lowerCap")
    public int lowerCap;
    //广告位banner类广告漏斗中的占比
    @SerializedName("bannerPercent")
    @Deprecated
    public int bannerPercent;
    //广告位开屏类广告漏斗中的占比
    @SerializedName("adSplashPercent")
    @Deprecated
    public int adSplashPercent;
}
