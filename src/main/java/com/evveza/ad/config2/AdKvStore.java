/*
 * Reads and writes ad counters, timestamps, switches and cached configs in the "yyad_kv_id" store
 * through static YYKv calls; the class itself holds no state. Each value's save and get methods
 * use the same key and must use the same encoding: plain put/get for most values, encode/decode
 * for the user agent and the hashed counters, and Gson or YYUtils object strings for records.
 * Daily values carry today's date, and readers treat any other date as zero or absent, so nothing
 * has to be cleared when the day changes. The fault-tolerant record is built by
 * recordFaultTolerant, trimmed by resetFaultTolerantCount and read through
 * getValidFaultTolerantRecord.
 */
package com.evveza.ad.config2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.request2.UserDailyRecord;
import com.evveza.ad.frequencycap.FrequencyConfig;
import com.evveza.ad.reader.config.AdChapterCfg;
import com.evveza.ad.reader.config.FaultTolerantRecord;
import com.evveza.ad.reader.config.RewardVideoConfig;
import com.evveza.common.YYUtils;
import com.evveza.common.database.YYKv;

import java.util.List;

/**
 * Ad related values kept in the "yyad_kv_id" key-value store. Daily counters are
 * stored as "yyyy-MM-dd_count" and only count for the current day.
 */
public class AdKvStore {
    /**
     * AdSpMigration uses the enter and exit key constants both as its shared-preference key and as
     * the key it writes here, so renaming one changes both sides.
     */
    public static final String KEY_SP_ENTER_POP_EXPOSED_COUNT = "key_enter_pop_exposed_count";
    public static final String KEY_SP_EXIT_POP_EXPOSED_COUNT = "key_exit_pop_exposed_count";
    private static final String KEY_SP_FIRST_BOOT_TIME = "key_first_boot_time";
    private static final String KEY_SP_LOAD_SPLASH_AD_TIME = "load_splash_ad_time";
    public static final String KEY_SP_PDD_LAST_REQUEST_TIME = "key_pdd_last_request_time";
    private static final String KEY_SP_READ_BANNER_FREE_ = "read_banner_free_";
    private static final String KEY_SP_READ_SCREEN_FREE_ = "read_screen_free_";
    private static final String KEY_SP_READ_SCREEN_SPLASH_REQ_DATE = "key_read_screen_splash_req_date";
    public static final String KEY_SP_SCREEN_TOUCH_INFO = "screen_touch_info";
    private static final String KEY_SP_WELFARE_INSERT_AD_SHOW_TIME = "welfare_insert_ad_show_time";
    /**
     * The siteId is appended to this prefix, so each site has its own daily counter; site 1, for
     * example, uses key_tt_splash_req_count_1.
     */
    public static final String KEY_TT_SPLASH_REQ_COUNT_PREFIX = "key_tt_splash_req_count_";

    /**
     * A key that was never written reads as 0 through getTimeValue, so it counts as not in the
     * future.
     */
    public static boolean isTimeKeyInFuture(String str) {
        return getTimeValue(str) > System.currentTimeMillis();
    }

    public static void saveReadScreenSplashReqTime(int reqTime) {
        YYKv.putIntValueWithID("yyad_kv_id", "key_read_screen_splash_req_time", reqTime);
    }

    public static void saveReadScreenSplashReqDate(String date) {
        YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_READ_SCREEN_SPLASH_REQ_DATE, date);
    }

    /**
     * The count is stored per siteId under its own key, stamped with today's date; getTtSplashReqCount
     * returns 0 for any other day.
     */
    public static void saveTtSplashReqCount(int siteId, int count) {
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        YYKv.putStringValueWithID("yyad_kv_id", KEY_TT_SPLASH_REQ_COUNT_PREFIX + siteId, currDate + "_" + count);
    }

    public static void saveScreenTouchInfo(FrequencyConfig frequencyConfig) {
        if (frequencyConfig != null) {
            YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_SCREEN_TOUCH_INFO, YYUtils.objectToString(frequencyConfig));
        }
    }

    /**
     * Only a larger value replaces the stored one, so the value never moves backwards through this
     * method. If 1000 is stored, saving 900 is ignored and saving 1500 replaces it.
     */
    public static void saveLatestTime(String str, long j) {
        if (j > getTimeValue(str)) {
            YYKv.putLongValueWithID("yyad_kv_id", str, j);
        }
    }

    /**
     * The stored value is today's date plus "_" plus count, for example "<today>_3". getDailyCount
     * reads it back as 3 on the same day and as 0 on any later day.
     */
    public static void saveDailyCount(String key, int count) {
        YYKv.putStringValueWithID("yyad_kv_id", key, YYUtils.getCurrDate("yyyy-MM-dd") + "_" + count);
    }

    /**
     * getRewardVideoViewRecord has already reset the times to 0 when the stored date is not today,
     * so the first view on a new day is saved as 1 with today's date. The record is written as
     * Gson JSON because getRewardVideoViewRecord parses it with Gson.
     */
    public static void incrementRewardVideoViewTimes(int slotId) {
        String key = YYUtils.format("reward_video_view_times_%d", Integer.valueOf(slotId));
        UserDailyRecord rewardVideoViewRecord = getRewardVideoViewRecord(slotId);
        rewardVideoViewRecord.setTimes(rewardVideoViewRecord.getTimes() + 1);
        YYKv.putStringValueWithID("yyad_kv_id", key, new Gson().toJson(rewardVideoViewRecord));
    }

    /**
     * This keeps the same rule as saveLatestTime, but the time is stored as a decimal string and
     * getRewardVideoViewTime parses it back with Long.parseLong.
     */
    public static void saveRewardVideoViewTime(long j) {
        if (j > getRewardVideoViewTime()) {
            YYKv.putStringValueWithID("yyad_kv_id", "reward_video_view_time", "" + j);
        }
    }

    /**
     * A missing value, or one that Long.parseLong rejects, falls through to true, so the preload
     * counts as expired until saveGdtPreloadTime has stored a readable time.
     */
    public static boolean isGdtPreloadExpired() {
        try {
            String stringValueWithID = YYKv.getStringValueWithID("yyad_kv_id", "gdt_preload_time", "");
            // the preload stays valid for 12 hours
            if (!TextUtils.isEmpty(stringValueWithID) && System.currentTimeMillis() - Long.parseLong(stringValueWithID) <= 43200000) {
                return false;
            }
        } catch (Exception unused) {
        }
        return true;
    }

    public static void saveGdtPreloadTime() {
        YYKv.putStringValueWithID("yyad_kv_id", "gdt_preload_time", "" + System.currentTimeMillis());
    }

    /**
     * The stored time is used as a deadline: the request is expired once the current time has
     * passed it. With no stored value the default is 0, so the request is always expired.
     */
    public static boolean isPddRequestExpired() {
        return System.currentTimeMillis() > YYKv.getLongValueWithID("yyad_kv_id", KEY_SP_PDD_LAST_REQUEST_TIME, 0L);
    }

    public static void savePddLastRequestTime(long j) {
        YYKv.putLongValueWithID("yyad_kv_id", KEY_SP_PDD_LAST_REQUEST_TIME, j);
    }

    /**
     * This shares the "ctl_content" key with saveCtlContentBtnShow; clearing writes an empty
     * string rather than removing the key.
     */
    public static void clearCtlContent() {
        YYKv.putStringValueWithID("yyad_kv_id", "ctl_content", "");
    }

    public static void saveCtlContentBtnShow() {
        YYKv.putStringValueWithID("yyad_kv_id", "ctl_content", "jl_btn_show");
    }

    /**
     * This is true only while the counter is still 0, that is, before the first
     * incrementLoadSplashAdTime or a non-zero save.
     */
    public static boolean isSplashAdNotLoaded() {
        return YYKv.getIntValueWithID("yyad_kv_id", KEY_SP_LOAD_SPLASH_AD_TIME, 0) == 0;
    }

    public static void saveLoadSplashAdTime(int count) {
        YYKv.putIntValueWithID("yyad_kv_id", KEY_SP_LOAD_SPLASH_AD_TIME, count);
    }

    /**
     * The counter stops at 2: it goes 0 to 1, then 1 to 2, and a call made at 2 or above writes
     * nothing. saveLoadSplashAdTime has no such cap, so the migration can store a larger value.
     */
    public static void incrementLoadSplashAdTime() {
        int count = YYKv.getIntValueWithID("yyad_kv_id", KEY_SP_LOAD_SPLASH_AD_TIME, 0);
        if (count >= 2) {
            return;
        }
        saveLoadSplashAdTime(count + 1);
    }

    /**
     * This reads the same "<date>_<count>" format as getDailyCount. A stored count that is not a
     * number makes Integer.parseInt throw, and nothing here catches it.
     */
    private static int getWelfareInsertAdShowCount() {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_WELFARE_INSERT_AD_SHOW_TIME, "");
        if (!stored.equals("") && stored.contains(todayPrefix)) {
            return Integer.parseInt(stored.substring(todayPrefix.length()));
        }
        return 0;
    }

    public static void incrementWelfareInsertAdShowCount() {
        int welfareInsertAdShowCount = getWelfareInsertAdShowCount() + 1;
        YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_WELFARE_INSERT_AD_SHOW_TIME, YYUtils.getCurrDate("yyyy-MM-dd") + "_" + welfareInsertAdShowCount);
    }

    /**
     * The time is stored as a string, so a missing value or one that does not parse gives 0.
     */
    public static int getHotStartSplashTime() {
        try {
            return Integer.parseInt(YYKv.getStringValueWithID("yyad_kv_id", "hot_start_splash_time", "0"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveHotStartSplashTime(int time) {
        YYKv.putStringValueWithID("yyad_kv_id", "hot_start_splash_time", "" + time);
    }

    public static void markMigrationStep1Done() {
        YYKv.putBoolValueWithID("yyad_kv_id", "migration_data_step_1", true);
    }

    public static boolean isMigrationStep1Done() {
        return YYKv.getBoolValueWithID("yyad_kv_id", "migration_data_step_1", false);
    }

    public static void markMigrationStep2Done() {
        YYKv.putBoolValueWithID("yyad_kv_id", "migration_data_step_2", true);
    }

    public static boolean isMigrationStep2Done() {
        return YYKv.getBoolValueWithID("yyad_kv_id", "migration_data_step_2", false);
    }

    /**
     * Stores count + 1, so callers pass the count read by getEncodedDailyCount and this records one
     * more. The three parts are joined with no separator before hashing, so only their
     * concatenation decides the key.
     */
    public static void saveEncodedDailyCount(String cp, String appKey, String placeId, int count) {
        YYKv.encodeStringValueWithID("yyad_kv_id", YYUtils.md5(cp + appKey + placeId), YYUtils.getCurrDate("yyyy-MM-dd") + "_" + (count + 1));
    }

    /**
     * The "Valid" prefix keeps this counter apart from the one saveEncodedDailyCount keeps for the
     * same three parts, and it also stores count + 1.
     */
    public static void saveValidEncodedDailyCount(String cp, String appKey, String placeId, int count) {
        YYKv.encodeStringValueWithID("yyad_kv_id", "Valid" + YYUtils.md5(cp + appKey + placeId), YYUtils.getCurrDate("yyyy-MM-dd") + "_" + (count + 1));
    }

    /**
     * If the stored value is "<today>_2", the prefix check passes and the text after the prefix
     * parses to 2; a value from yesterday gives 0.
     */
    public static int getReadScreenFreeCount() {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_READ_SCREEN_FREE_, "");
        if (stored.equals("")) {
            return 0;
        }
        if (!stored.contains(todayPrefix)) {
            return 0;
        }
        return Integer.parseInt(stored.substring(todayPrefix.length()));
    }

    public static void saveReadScreenFreeCount(int count) {
        YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_READ_SCREEN_FREE_, YYUtils.getCurrDate("yyyy-MM-dd") + "_" + count);
    }

    /**
     * The config is stored with YYUtils.objectToString in saveReadEndRecommendConfig and rebuilt
     * here with the matching stringToObject. An empty or missing value gives null.
     */
    public static ChapterLimit getReadEndRecommendConfig() {
        String stored = YYKv.getStringValueWithID("yyad_kv_id", "read_end_recomd_cfg", "");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        return (ChapterLimit) YYUtils.stringToObject(stored, ChapterLimit.class);
    }

    public static void saveReadEndRecommendConfig(ChapterLimit chapterLimit) {
        YYKv.putStringValueWithID("yyad_kv_id", "read_end_recomd_cfg", YYUtils.objectToString(chapterLimit));
    }

    public static int getReadBannerFreeCount() {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_READ_BANNER_FREE_, "");
        if (stored.equals("")) {
            return 0;
        }
        if (!stored.contains(todayPrefix)) {
            return 0;
        }
        return Integer.parseInt(stored.substring(todayPrefix.length()));
    }

    public static void saveReadBannerFreeCount(int count) {
        YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_READ_BANNER_FREE_, YYUtils.getCurrDate("yyyy-MM-dd") + "_" + count);
    }

    public static String getFirstBootTime() {
        return YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_FIRST_BOOT_TIME, "");
    }

    public static void saveFirstBootTime(String date) {
        YYKv.putStringValueWithID("yyad_kv_id", KEY_SP_FIRST_BOOT_TIME, date);
    }

    /**
     * Every time key defaults to 0, so callers that compare against the current time treat a
     * missing key as long past.
     */
    private static long getTimeValue(String str) {
        return YYKv.getLongValueWithID("yyad_kv_id", str, 0L);
    }

    /**
     * Any exception while reading or parsing returns null, so a damaged record is treated like a
     * missing one, and recordFaultTolerant then starts a new record.
     */
    public static FaultTolerantRecord getFaultTolerantRecord() {
        try {
            String stored = YYKv.getStringValueWithID("yyad_kv_id", "fault_tolerant_record", "");
            if (TextUtils.isEmpty(stored)) {
                return null;
            }
            return (FaultTolerantRecord) YYUtils.stringToObject(stored, FaultTolerantRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void recordFaultTolerant(AdChapterCfg adChapterCfg) {
        if (adChapterCfg == null) {
            return;
        }
        // When a new record is created, count is 1 and triggered is false, and triggerCount is
        // copied from the config only at that point. triggered is recomputed on later calls only.
        // With triggerCount 3, the first call gives count 1, the second count 2 (not triggered)
        // and the third count 3 (triggered). The reward is refreshed from the config on every
        // call.
        try {
            String startTime = adChapterCfg.startTime;
            String endTime = adChapterCfg.endTime;
            FaultTolerantRecord faultTolerantRecord = getFaultTolerantRecord();
            String simpleDate = YYUtils.getSimpleDate();
            // a record for another time window or another day starts counting anew
            if (faultTolerantRecord == null || faultTolerantRecord.startTime == null || faultTolerantRecord.endTime == null || !faultTolerantRecord.startTime.equals(startTime) || !faultTolerantRecord.endTime.equals(endTime) || !simpleDate.equals(faultTolerantRecord.date)) {
                faultTolerantRecord = new FaultTolerantRecord();
                faultTolerantRecord.date = simpleDate;
                faultTolerantRecord.count = 1;
                faultTolerantRecord.startTime = startTime;
                faultTolerantRecord.endTime = endTime;
                faultTolerantRecord.reward = adChapterCfg.reward;
                faultTolerantRecord.triggered = false;
                faultTolerantRecord.triggerCount = adChapterCfg.triggerCount;
            } else {
                int count = faultTolerantRecord.count + 1;
                faultTolerantRecord.count = count;
                faultTolerantRecord.triggered = count >= adChapterCfg.triggerCount;
                faultTolerantRecord.reward = adChapterCfg.reward;
            }
            YYKv.putStringValueWithID("yyad_kv_id", "fault_tolerant_record", YYUtils.objectToString(faultTolerantRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * count is set to 0 when the current time is outside the record's window, when count has not
     * reached triggerCount, or when the record is from another day. The other fields, including
     * triggered, stay as they are, and nothing is written when none of these hold.
     */
    public static void resetFaultTolerantCount() {
        try {
            FaultTolerantRecord faultTolerantRecord = getFaultTolerantRecord();
            if (faultTolerantRecord == null) {
                return;
            }
            String simpleDate = YYUtils.getSimpleDate();
            if (!YYUtils.isInTime(faultTolerantRecord.startTime, faultTolerantRecord.endTime) || faultTolerantRecord.count < faultTolerantRecord.triggerCount || !simpleDate.equals(faultTolerantRecord.date)) {
                faultTolerantRecord.count = 0;
                YYKv.putStringValueWithID("yyad_kv_id", "fault_tolerant_record", YYUtils.objectToString(faultTolerantRecord));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is returned only if all three conditions hold: it is dated today, the current
     * time is inside its window, and triggered is set. Otherwise this returns null.
     */
    public static FaultTolerantRecord getValidFaultTolerantRecord() {
        FaultTolerantRecord faultTolerantRecord = getFaultTolerantRecord();
        if (faultTolerantRecord == null) {
            return null;
        }
        String simpleDate = YYUtils.getSimpleDate();
        if (simpleDate.equals(faultTolerantRecord.date) && YYUtils.isInTime(faultTolerantRecord.startTime, faultTolerantRecord.endTime) && faultTolerantRecord.triggered) {
            return faultTolerantRecord;
        }
        return null;
    }

    /**
     * If the switch was never saved, it reads as on.
     */
    public static boolean isAdPddSwitchOn() {
        return YYKv.getBoolValueWithID("yyad_kv_id", "key_ad_pdd_switch", true);
    }

    public static void saveAdPddSwitch(Boolean isOn) {
        YYKv.putBoolValueWithID("yyad_kv_id", "key_ad_pdd_switch", isOn);
    }

    public static float getAdPddPercent() {
        return YYKv.getFloatValueWithID("yyad_kv_id", "key_ad_pdd_percent", 0.0f);
    }

    public static void saveAdPddPercent(float percent) {
        YYKv.putFloatValueWithID("yyad_kv_id", "key_ad_pdd_percent", percent);
    }

    /**
     * An empty value gives 0. A non-numeric value makes Long.parseLong throw, and nothing here
     * catches it.
     */
    public static long getRewardVideoViewTime() {
        String stringValueWithID = YYKv.getStringValueWithID("yyad_kv_id", "reward_video_view_time", "");
        if (TextUtils.isEmpty(stringValueWithID)) {
            return 0L;
        }
        return Long.parseLong(stringValueWithID);
    }

    /**
     * The record returned always carries today's date: a missing record is built fresh with zero
     * times, and one from another day has its counts zeroed. These changes are not written back
     * here; incrementRewardVideoViewTimes persists them. A Gson parse failure is not caught.
     */
    public static UserDailyRecord getRewardVideoViewRecord(int slotId) {
        String stored = YYKv.getStringValueWithID("yyad_kv_id", YYUtils.format("reward_video_view_times_%d", Integer.valueOf(slotId)), "");
        UserDailyRecord userDailyRecord = null;
        if (stored != null && stored.length() > 0) {
            userDailyRecord = new Gson().fromJson(stored, UserDailyRecord.class);
        }
        String simpleDate = YYUtils.getSimpleDate();
        if (userDailyRecord == null) {
            UserDailyRecord freshRecord = new UserDailyRecord();
            freshRecord.setDate(simpleDate);
            freshRecord.setTimes(0);
            freshRecord.setPromptTimes(0);
            return freshRecord;
        } else if (!simpleDate.equals(userDailyRecord.getDate())) {
            userDailyRecord.setDate(simpleDate);
            userDailyRecord.setTimes(0);
            userDailyRecord.setPromptTimes(0);
            return userDailyRecord;
        } else {
            return userDailyRecord;
        }
    }

    /**
     * The user agent goes through the decode/encode pair, so values written with
     * putStringValueWithID under this key are not what this reads.
     */
    public static String getAdUserAgent() {
        return YYKv.decodeStringValueWithID("yyad_kv_id", "key_ad_user_agent", "");
    }

    public static void saveAdUserAgent(String userAgent) {
        YYKv.encodeStringValueWithID("yyad_kv_id", "key_ad_user_agent", userAgent);
    }

    /**
     * The config is saved with YYUtils.objectToString and read here with Gson. An empty value or a
     * Gson failure gives null, and so does a parsed config with no items.
     */
    public static List<AdChapterCfg> getRewardConfigItems() {
        RewardVideoConfig rewardVideoConfig;
        String stored = YYKv.getStringValueWithID("yyad_kv_id", "read_reward_config", null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            rewardVideoConfig = new Gson().fromJson(stored, RewardVideoConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            rewardVideoConfig = null;
        }
        if (rewardVideoConfig == null) {
            return null;
        }
        return rewardVideoConfig.items;
    }

    public static void saveRewardConfig(RewardVideoConfig rewardVideoConfig) {
        YYKv.putStringValueWithID("yyad_kv_id", "read_reward_config", YYUtils.objectToString(rewardVideoConfig));
    }

    /**
     * The value is "<date>_<count>", so after the startsWith check the parse skips the date plus
     * one character for the underscore; "<today>_4" gives 4. Because saveEncodedDailyCount stores
     * count + 1, passing this result back to it records one more.
     */
    public static int getEncodedDailyCount(String cp, String appKey, String placeId) {
        String md5 = YYUtils.md5(cp + appKey + placeId);
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        String stored = YYKv.decodeStringValueWithID("yyad_kv_id", md5, "");
        if (stored.startsWith(currDate)) {
            return Integer.parseInt(stored.substring(currDate.length() + 1));
        }
        return 0;
    }

    public static int getValidEncodedDailyCount(String cp, String appKey, String placeId) {
        String md5 = YYUtils.md5(cp + appKey + placeId);
        String currDate = YYUtils.getCurrDate("yyyy-MM-dd");
        String stored = YYKv.decodeStringValueWithID("yyad_kv_id", "Valid" + md5, "");
        if (stored.startsWith(currDate)) {
            return Integer.parseInt(stored.substring(currDate.length() + 1));
        }
        return 0;
    }

    /**
     * This reads counters written by saveDailyCount and gives 0 for a missing value or one from
     * another day. A non-numeric count makes Integer.parseInt throw, and nothing here catches it.
     */
    public static int getDailyCount(String key) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYKv.getStringValueWithID("yyad_kv_id", key, "");
        if (!stored.equals("") && stored.contains(todayPrefix)) {
            return Integer.parseInt(stored.substring(todayPrefix.length()));
        }
        return 0;
    }

    public static void saveSplashAdPositionLevel0(int position) {
        YYKv.putIntValueWithID("yyad_kv_id", "splash_ad_position_level0", position);
    }

    public static int getSplashAdPositionLevel0() {
        return YYKv.getIntValueWithID("yyad_kv_id", "splash_ad_position_level0", 0);
    }

    /**
     * Unlike the other daily readers, this one repairs a count that does not parse: it overwrites
     * it with today's 0 before returning 0, so the next read succeeds.
     */
    public static int getTtSplashReqCount(int siteId) {
        String todayPrefix = YYUtils.getCurrDate("yyyy-MM-dd") + "_";
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_TT_SPLASH_REQ_COUNT_PREFIX + siteId, "");
        if ("".equals(stored) || !stored.contains(todayPrefix)) {
            return 0;
        }
        String countText = stored.substring(todayPrefix.length());
        try {
            return Integer.parseInt(countText);
        } catch (Exception e) {
            e.printStackTrace();
            saveTtSplashReqCount(siteId, 0);
            return 0;
        }
    }

    public static FrequencyConfig getScreenTouchInfo() {
        FrequencyConfig frequencyConfig;
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_SCREEN_TOUCH_INFO, null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            frequencyConfig = (FrequencyConfig) YYUtils.stringToObject(stored, FrequencyConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            frequencyConfig = null;
        }
        return frequencyConfig;
    }

    /**
     * This reads the same value as getScreenTouchInfo but also returns null unless the config's
     * date is today.
     */
    public static FrequencyConfig getValidScreenTouchInfo() {
        FrequencyConfig frequencyConfig;
        String stored = YYKv.getStringValueWithID("yyad_kv_id", KEY_SP_SCREEN_TOUCH_INFO, null);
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
}
