/*
 * Records, for each ad-type key, the placeId with the highest eCPM level among "toutiao" ads seen
 * in loaded groups. It also counts load rounds per site per day. startLoadRound resets the count
 * once the stored day end has passed, then increments it and saves it through AdKvStore.
 * getBestPlaceId maps an ad to the same key and returns the recorded placeId.
 */
package com.evveza.ad.manager;

import android.util.Pair;
import android.util.SparseArray;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.manager.strategy.AdGroup;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;

import java.util.List;

/**
 * 使用步骤：
 * 1、创建 BestSlotTracker
 * 2、每次请求触发 startLoadRound
 * 3、每次收到响应数据时 onDataLoaded
 * 4、调用 getBestPlaceId 接口查询对应类型广告的最优代码位是多少，单轮请求中该接口调用多少次不影响结果
 */
public class BestSlotTracker {

    /**
     * 广告类型 ->  ecpm价格以及代码位 id
     */
    private final SparseArray<Pair<Integer, String>> bestSlots = new SparseArray<>();
    // 当天结束的时间点（毫秒）
    private long dayEndTime;
    // 当前 siteId 当天以进行的请求轮数
    private int loadSeq;
    private final int siteId;

    public BestSlotTracker(int siteId) {
        this.siteId = siteId;
        dayEndTime = YYUtils.getTodayEndTime();
        // The round count is restored from storage, so counting goes on across tracker instances
        // for the same site.
        loadSeq = AdKvStore.getTtSplashReqCount(siteId);
        if (AdSdk.config.enabled)
            YYLog.logE("tt_record", String.format("当前 siteId:%s  到当天结束的毫秒数：%s  当天记录的请求轮数:%s", siteId, dayEndTime, loadSeq));
    }

    private void updateBestSlots(List<AdContentConfig> ads) {
        for (AdContentConfig ad : ads) {
            // 目前只统计 穿山甲的数据
            if(!"toutiao".equals(ad.cp)){
                continue;
            }
            int bestKey = resolveSlotType(ad);
            if (bestKey < 0) continue;
            Pair<Integer, String> bestAd = bestSlots.get(bestKey);
            if (bestAd != null) {
                // The recorded slot is replaced only by a strictly higher eCPM level. On a tie,
                // the first placeId seen is kept.
                if (bestAd.first < ad.ecpmLevel) {
                    bestSlots.put(bestKey, new Pair<>(ad.ecpmLevel, ad.placeId));
                }
            } else {
                bestSlots.put(bestKey, new Pair<>(ad.ecpmLevel, ad.placeId));
            }

        }
    }

    /**
     * Site ids are checked before ad type, so site 667 gives 10 (style incenVideoChapter) or 1
     * whatever its type. Site 1 gives 0 unless its style is splashCompatibleStream; that case,
     * like other sites, falls through to the type checks. Sites 51 and 57 give 10. Type 3 gives 4,
     * type 4 gives 7, type 5 gives 5, and anything else gives 3.
     */
    private int resolveSlotType(AdContentConfig ad) {
        int key ;
        if (ad.siteId == 667) {
            if ("incenVideoChapter".equals(ad.style)) {
                key = 10;
            } else {
                key = 1;
            }
        } else if (ad.siteId == 1 && !"splashCompatibleStream".equals(ad.style)) {
            key = 0;
        } else if (ad.siteId == 51 || ad.siteId == 57) {
            key = 10;
        } else if (ad.type == 3) {
            key = 4;
        } else if (ad.type == 4) {
            key = 7;
        } else {
            if (ad.type == 5) {
                key = 5;
            } else {
                key = 3;
            }
        }
        return key;
    }

    private void resetIfNewDay() {
        // Once the current time passes the stored day end, the count goes back to 0 and is saved.
        // The next day end is computed from today.
        if (System.currentTimeMillis() - dayEndTime > 0) {
            if (AdSdk.config.enabled) YYLog.logE("tt_record", "跨天了，重置下数据");
            loadSeq = 0;
            dayEndTime = YYUtils.getTodayEndTime();
            saveLoadSeq();
            if (AdSdk.config.enabled)
                YYLog.logE("tt_record", String.format("当前 siteId:%s 重置后距当天结束的毫秒数：%s 当天记录的请求轮数: %s", siteId, dayEndTime, loadSeq));
        }
    }

    public int getLoadSeq() {
        return loadSeq;
    }

    /**
     * 获取指定广告类型的最优代码位 id
     * @param ad 广告对象
     * @return 代码位 id
     */
    public String getBestPlaceId(AdContentConfig ad) {
        if (ad == null) return null;
        // Returns null when ad is null or when no toutiao ad with the same key has been recorded
        // yet.
        Pair<Integer, String> bestSlot = bestSlots.get(resolveSlotType(ad));
        return bestSlot != null ? bestSlot.second : null;
    }

    /**
     * 记录当前批次数据中每种广告类型对应的最优代码位
     * @param loaded 广告分组列表
     */
    public void onDataLoaded(List<AdGroup> loaded) {
        // Each group's ads are merged into bestSlots, which is not cleared here, so results from
        // earlier calls stay unless a higher eCPM replaces them.
        if (loaded == null || loaded.isEmpty()) return;

        for (AdGroup adGroup : loaded) {
            updateBestSlots(adGroup.getAds());
        }


        if (AdSdk.config.enabled)
            YYLog.logE("tt_record", "匹配到对应类型的最优代码位： " + bestSlots.toString());
    }

    /**
     * 新的一轮请求开始
     */
    public void startLoadRound() {
        if (AdSdk.config.enabled)
            YYLog.logD("tt_record", "一轮开始请求，记录本轮最优代码位");
        // The day check runs before the increment. A count of 4 left from a past day therefore
        // becomes 1 on the first round after the reset.
        resetIfNewDay();
        loadSeq++;
        if (AdSdk.config.enabled)
            YYLog.logD("tt_record", "请求轮数+1 当前请求轮数 ttLoadSeq ："+loadSeq);
        saveLoadSeq();
    }

    public void saveLoadSeq() {
        AdKvStore.saveTtSplashReqCount(siteId,loadSeq);
    }
}
