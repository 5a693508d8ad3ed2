/*
 * Tracks which chapters of a book the current user has unlocked, as chapter id strings mapped to
 * unlock times in milliseconds, and keeps a per-book free count. loadUnlocked must run for a book
 * before the map reflects it, while isChapterUnlocked reloads on its own only when the user id has
 * changed. unlockChapters adds timestamps and persists them through saveUnlocked, which drops
 * entries older than expireMillis. The map holds one book at a time.
 */
package com.evveza.adreader.ui.read.readPage.record;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.UnlockChapterCfgBean;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.common.database.YYKv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockStore {
    private UnlockStore() {}
    static final UnlockStore instance = new UnlockStore();

    public static UnlockStore getInstance() {
        return instance;
    }

    /**
     * Set to the user id in loadUnlocked, so storage keys are the user id followed by the book id;
     * isChapterUnlocked compares it with the current user id to detect a change of user.
     */
    String bookPrefix;

    private String buildKey(int bookId) {
        return bookPrefix + bookId;
    }
    long expireMillis = 24 * 60 * 60 * 1000; // 解锁后未超过24小时的章节都可以进入
    HashMap<String, Long> unlockTimes = new HashMap<>();
    public UnlockChapterCfgBean unlockCfg; // 后台配置
    

    /**
     * Pruning happens only here, so the in-memory map can still hold expired entries;
     * isChapterUnlocked checks each entry's age itself.
     */
    private void saveUnlocked(int bookId, HashMap<String, Long> times) {
        // 先进行一次剪枝，保证只存储24h内的数据
        HashMap<String, Long> needTimes = new HashMap<>();
        for (Map.Entry<String, Long> tmp : times.entrySet()) {
            long save = tmp.getValue();
            long diff = System.currentTimeMillis() - save;
            if (diff < expireMillis) {
                needTimes.put(tmp.getKey(), tmp.getValue());
            }
        }
        Gson gson = new Gson();
        String des = gson.toJson(needTimes);
        YYKv.putStringValueWithID("p_read_data", buildKey(bookId), des);
    }

    @SerializedName("freeCount")
    private int freeCount = 0;

    public int getFreeCount() {
        return freeCount;
    }

    public void loadUnlocked(int bookId) {
        bookPrefix = AppPrefs.getUserId();
        String json = YYKv.getStringValueWithID("p_read_data", buildKey(bookId), "");
        Gson gson = new Gson();
        // A missing value comes back as "", which Gson parses to null, leaving the map empty after
        // the clear below.
        HashMap<String, Long> unlockedOld = gson.fromJson(json, new TypeToken<HashMap<String, Long>>(){}.getType());
        unlockTimes.clear();
        if (unlockedOld != null) {
            unlockTimes.putAll(unlockedOld);
        }

        // 这边顺便把freeCount设置上
        freeCount = YYKv.getIntValueWithID("p_read_data", "bookId_" + bookId, 0);
    }

    public boolean isChapterUnlocked(int bookId, int cid) {
        // 先进行usrId的检查
        if (!AppPrefs.getUserId().equals(bookPrefix)) {
            loadUnlocked(bookId);
        }
        String cidStr = String.valueOf(cid);
        if (!unlockTimes.containsKey(cidStr)) {
            return false;
        }
        Long date = unlockTimes.get(cidStr);
        if (date == null) {
            return false;
        }
        long idate = date;
        long now = System.currentTimeMillis();
        long diff = now - idate;
        return diff <= expireMillis; // 解锁时间在有效期内，说明未过期
    }
    

    public void setUnlockCfg(UnlockChapterCfgBean unlockCfg) {
        this.unlockCfg = unlockCfg;
    }

    public void unlockChapters(List<ChapterInfo> chapterInfos, int bookId, int startCid, int count) {
        if (chapterInfos == null || chapterInfos.size() <= 0) {
            return;
        }
        List<ChapterInfo> lockList = new ArrayList<>(chapterInfos);
        Collections.sort(lockList, (o1, o2) -> Long.compare(o1.getChapterID(), o2.getChapterID()));
        // Assumes chapter ids rise by one with no gaps; with ids 101 to 110 and startCid 105,
        // index is 4.
        int index = startCid - lockList.get(0).getChapterID(); // 只保证cid排列是线性的即可，别中间间断点

        // 异常情况，越界惹
        if (index < 0 || index >= lockList.size()) {
            return;
        }

        // 进行附加解锁
        for (int i = index; i < lockList.size(); i++) {
            String cidStr = String.valueOf(lockList.get(i).getChapterID());
            if (!unlockTimes.containsKey(cidStr)) {
                unlockTimes.put(cidStr, System.currentTimeMillis());
                count--;
                if (count <= 0) {
                    break;
                }
            }
        }

        // 解锁完成时，需要进行下持久化
        saveUnlocked(bookId, unlockTimes);
    }

    public void setFreeCount(int bookId, int free) {
        // 如果值有改变，再进行更新本地，尽量减少非必要IO
        if (this.freeCount != free) {
            YYKv.putIntValueWithID("p_read_data", "bookId_" + bookId, free);
        }
        this.freeCount = free;
    }
}
