package com.evveza.adreader.business.engine;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.common.database.YYKv;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书看视频超级解锁的章节区间：从某章开始连续若干章，记下解锁的时间。
 * 按用户 id + 书 id 存在 p_read_data 下。
 */
public class ChapterProgressStore {
    private final int bookId;
    private final List<UnlockRange> ranges = new ArrayList<>();

    static class UnlockRange {
        @SerializedName("start")
        int start;
        @SerializedName("count")
        int count;
        @SerializedName("time")
        long time;
    }

    public ChapterProgressStore(int bookId) {
        this.bookId = bookId;
        try {
            List<UnlockRange> saved = new Gson().fromJson(YYKv.getStringValueWithID("p_read_data", buildKey(), ""),
                    new TypeToken<List<UnlockRange>>() {
                    }.getType());
            if (saved != null) {
                ranges.addAll(saved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildKey() {
        return "super_unlock_" + AppPrefs.getUserId() + "_" + bookId;
    }

    /**
     * 记下从 startChapterId 起的 count 章已解锁
     */
    public synchronized void update(int startChapterId, int count) {
        if (count <= 0) {
            return;
        }
        UnlockRange range = new UnlockRange();
        range.start = startChapterId;
        range.count = count;
        range.time = System.currentTimeMillis();
        ranges.add(range);
        YYKv.putStringValueWithID("p_read_data", buildKey(), new Gson().toJson(ranges));
    }

    /**
     * 章节落在某个未过期的解锁区间内
     */
    public synchronized boolean isUnlocked(int chapterId, SuperUnlockCfg cfg) {
        long validMillis = cfg == null ? 0 : cfg.getValidHours() * 60L * 60 * 1000;
        long now = System.currentTimeMillis();
        for (UnlockRange range : ranges) {
            if (chapterId < range.start || chapterId >= range.start + range.count) {
                continue;
            }
            if (validMillis <= 0 || now - range.time < validMillis) {
                return true;
            }
        }
        return false;
    }
}
