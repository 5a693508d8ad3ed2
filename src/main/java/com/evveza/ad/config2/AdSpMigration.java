/*
 * Copies ad values from shared preferences into AdKvStore in two steps, each guarded by a done
 * flag kept in AdKvStore. Each step reads the old values with helpers that mirror AdKvStore's
 * daily-count readers, saves them through AdKvStore's setters and then sets its flag. Daily
 * counters and the screen touch config carry over only if they are dated today; older ones arrive
 * as 0 or null.
 */
package com.evveza.ad.config2;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.frequencycap.FrequencyConfig;
import com.evveza.common.YYUtils;
import com.evveza.common.database.YYSharedPreferences;

/**
 * Moves ad values from shared preferences into {@link AdKvStore}, once per step.
 */
public class AdSpMigration {
    private static final String KEY_SP_READ_SCREEN_SPLASH_REQ_TIME = "key_read_screen_splash_req_time";

    /**
     * Once both flags are set, further calls only read the two flags. The steps are checked
     * separately, so step 2 still runs when step 1 had already finished on an earlier launch.
     */
    public static void migrateData(Context context) {
        migrateStep1(context);
        migrateStep2(context);
    }

    private static void migrateStep1(Context context) {
        if (AdKvStore.isMigrationStep1Done()) {
            return;
        }
        // The first boot time is copied as it is, so an empty preference value overwrites the
        // store with "".
        AdKvStore.saveFirstBootTime(YYSharedPreferences.getSPDataValue(context, "key_first_boot_time", ""));
        AdKvStore.saveReadScreenSplashReqTime(YYSharedPreferences.getSPIntValue(context, KEY_SP_READ_SCREEN_SPLASH_REQ_TIME, 0));
        AdKvStore.saveReadScreenSplashReqDate(YYSharedPreferences.getSPDataValue(context, "key_read_screen_splash_req_date", ""));
        // The old preference count lives under the prefix plus 1 and is stored here for siteId 1.
        AdKvStore.saveTtSplashReqCount(1, getTtSplashReqCount(context));
        AdKvStore.saveReadBannerFreeCount(getBannerFreeCount(context));
        AdKvStore.saveReadScreenFreeCount(getReadScreenFreeCount(context));
        AdKvStore.saveReadEndRecommendConfig(getReadEndRecommendConfig(context));
        AdKvStore.saveDailyCount(AdKvStore.KEY_SP_ENTER_POP_EXPOSED_COUNT, getDailyCount(context, AdKvStore.KEY_SP_ENTER_POP_EXPOSED_COUNT));
        AdKvStore.saveDailyCount(AdKvStore.KEY_SP_EXIT_POP_EXPOSED_COUNT, getDailyCount(context, AdKvStore.KEY_SP_EXIT_POP_EXPOSED_COUNT));
        AdKvStore.saveLoadSplashAdTime(YYSharedPreferences.getSPIntValue(context, "load_splash_ad_time", 0));
        // The flag is set last, so if a read above throws (for example on a count that does not
        // parse), step 1 runs again on the next launch.
        AdKvStore.markMigrationStep1Done();
    }

    private static void migrateStep2(Context context) {
        if (AdKvStore.isMigrationStep2Done()) {
            return;
        }
        // saveScreenTouchInfo ignores null, so nothing is written when no config for today exists,
        // but the flag is still set.
        AdKvStore.saveScreenTouchInfo(getScreenTouchInfo(context));
        AdKvStore.markMigrationStep2Done();
    }

    /**
     * A count that does not parse gives 0 here without being rewritten, unlike
     * AdKvStore.getTtSplashReqCount.
     */
    public static int getTtSplashReqCount(Context context) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYSharedPreferences.getSPDataValue(context, AdKvStore.KEY_TT_SPLASH_REQ_COUNT_PREFIX + 1, "");
        if ("".equals(stored) || !stored.contains(todayPrefix)) {
            return 0;
        }
        String countText = stored.substring(todayPrefix.length());
        try {
            return Integer.parseInt(countText);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getBannerFreeCount(Context context) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYSharedPreferences.getSPDataValue(context, "read_banner_free_", "");
        if (stored.equals("")) {
            return 0;
        }
        if (!stored.contains(todayPrefix)) {
            return 0;
        }
        return Integer.parseInt(stored.substring(todayPrefix.length()));
    }

    public static int getReadScreenFreeCount(Context context) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYSharedPreferences.getSPDataValue(context, "read_screen_free_", "");
        if (stored.equals("")) {
            return 0;
        }
        if (!stored.contains(todayPrefix)) {
            return 0;
        }
        return Integer.parseInt(stored.substring(todayPrefix.length()));
    }

    public static ChapterLimit getReadEndRecommendConfig(Context context) {
        String stored = YYSharedPreferences.getSPDataValue(context, "read_end_recomd_cfg", null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        return (ChapterLimit) YYUtils.stringToObject(stored, ChapterLimit.class);
    }

    public static FrequencyConfig getScreenTouchInfo(Context context) {
        FrequencyConfig frequencyConfig;
        // Unlike the other reads in this class, this call passes an extra "ad_params_sp" argument
        // before the key.
        String stored = YYSharedPreferences.getSPDataValue(context, "ad_params_sp", "screen_touch_info", null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            frequencyConfig = (FrequencyConfig) YYUtils.stringToObject(stored, FrequencyConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            frequencyConfig = null;
        }
        String simpleDate = YYUtils.getSimpleDate();
        return (frequencyConfig == null || !simpleDate.equals(frequencyConfig.date)) ? null : frequencyConfig;
    }

    /**
     * Only today's counter comes back as a number; a missing value or one from another day gives
     * 0, and saveDailyCount then stores that 0 with today's date.
     */
    public static int getDailyCount(Context context, String key) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYSharedPreferences.getSPDataValue(context, key, "");
        if (!stored.equals("") && stored.contains(todayPrefix)) {
            return Integer.parseInt(stored.substring(todayPrefix.length()));
        }
        return 0;
    }
}
