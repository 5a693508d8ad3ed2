package com.evveza.ad.core.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evveza.ad.cache.AdConfigCache;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerRegistry;

/**
 * Answers the host's questions about one ad position (slot id) from the slot config the ad
 * managers fetched: the live config of the registered manager, else the copy kept by
 * AdConfigCache. Reward-video free time and daily view counts come from AdKvStore.
 */
public class AdConfigManager {

    private static final AdConfigManager instance = new AdConfigManager();

    /**
     * 看视频免广告的默认分钟数, the same default RewardAdHandler uses.
     */
    private static final int DEFAULT_FREE_MINUTES = 20;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * The live config of the slot's manager wins over the cached one; null when the slot was never
     * fetched or its cached copy cannot be read.
     */
    private AdSiteConfig getSlotConfig(int slotId) {
        AdManager manager = AdManagerRegistry.getInstance().getManager(slotId);
        if (manager != null && manager.config != null) {
            return manager.config;
        }
        String cached = AdConfigCache.getInstance().loadConfig(slotId);
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        try {
            return new Gson().fromJson(cached, AdSiteConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 广告位已开启: its config lists at least one ad source, regular or default.
     */
    public boolean isPositionOpen(int slotId) {
        AdSiteConfig config = getSlotConfig(slotId);
        return config != null && !config.getAllAds().isEmpty();
    }

    /**
     * 广告位配置有效: a config for the slot has been fetched and can be read.
     */
    public boolean isPositionValid(int slotId) {
        return getSlotConfig(slotId) != null;
    }

    /**
     * Views of the slot's reward video still allowed today: the config's times minus today's views
     * recorded by RewardAdHandler, never below 0. A slot without config has none.
     */
    public int getRemainingTimes(int slotId) {
        AdSiteConfig config = getSlotConfig(slotId);
        if (config == null) {
            return 0;
        }
        int viewed = AdKvStore.getRewardVideoViewRecord(slotId).getTimes();
        return Math.max(0, config.times - viewed);
    }

    /**
     * Minutes of no ads one reward video on slot 14 grants, as RewardAdHandler applies them: the
     * first ad's interval, 20 without a config.
     */
    public int getRewardVideoFreeMinutes() {
        AdSiteConfig config = getSlotConfig(14);
        if (config == null) {
            return DEFAULT_FREE_MINUTES;
        }
        int minutes = config.getFirstAdInterval();
        return minutes > 0 ? minutes : DEFAULT_FREE_MINUTES;
    }

    /**
     * 看激励视频获得的免广告时间内: RewardAdHandler stores its end in AdKvStore.
     */
    public boolean isAdFree() {
        return AdKvStore.getRewardVideoViewTime() > System.currentTimeMillis();
    }
}
