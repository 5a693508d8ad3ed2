/*
 * Keeps process-wide state for showing a book red packet while reading: the configured packet, the
 * ids already shown, and a per-loop show counter. shouldShow(chapter) checks the daily finish
 * limit stored in AppPrefs, the start chapter and the per-loop cap. recordShow counts each new id,
 * reports a show event, and once the cap is reached marks the loop full and remembers that
 * chapter. Another loop opens after more than intervalChapter further chapters. reportFinish
 * raises the persisted daily count that canShow compares against.
 */
package com.evveza.adreader.util;

import android.annotation.SuppressLint;

import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 书籍红包状态管理器（单例）
 * 管理当前展示的红包信息、每日轮次展示计数、章节间隔控制。
 */
public class RedPacketManager {
    @SuppressLint("StaticFieldLeak")
    private static RedPacketManager instance;

    public AppBasicInfo.BookRedPacketBean redPacket;
    private final Map<Integer, Integer> shownIds = new HashMap<>();
    public int showCount = 0;
    public int showChapter = 0;
    public boolean loopFull = false;

    private RedPacketManager() {
    }

    public static synchronized RedPacketManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    private boolean isWithinDailyLimit() {
        if (redPacket == null) {
            return false;
        }
        // True while today's persisted finish count is below finishCountPerDay; a limit of 3
        // allows display after 0, 1 or 2 finishes.
        return AppPrefs.getBookRedPacketToday() < redPacket.finishCountPerDay;
    }

    public boolean isShown(int id) {
        return shownIds.containsKey(id);
    }

    public boolean canShow() {
        return isWithinDailyLimit();
    }

    public void recordShow(int chapter, int id, String refer) {
        if (redPacket == null) {
            return;
        }
        // Each id counts once, so repeated calls for the same packet leave showCount unchanged and
        // send no second event.
        if (shownIds.containsKey(id)) {
            return;
        }

        shownIds.put(id, id);
        showCount++;

        HashMap<String, String> extra = new HashMap<>();
        extra.put("type", "1");
        StatisticsManager.getInstance().reportEvent("12-36-1", "show", StatisticsManager.getInstance().buildParams(0, refer, extra));

        // With maxShowCountPerLoop 2, the second distinct id sets loopFull and stores its chapter
        // as the start of the waiting interval.
        if (showCount == redPacket.maxShowCountPerLoop) {
            loopFull = true;
            showChapter = chapter;
        }
    }

    public int getCoins() {
        return redPacket == null ? 0 : redPacket.coins;
    }

    public int getId() {
        return redPacket == null ? 0 : redPacket.id;
    }

    public boolean shouldShow(int chapter) {
        if (redPacket == null) {
            return false;
        }
        if (!loopFull) {
            return canShow()
                    && chapter >= redPacket.startChapter
                    && showCount < redPacket.maxShowCountPerLoop;
        }

        // Interval 5 with the loop full at chapter 10 reopens at chapter 16, not 15. Reopening
        // clears showCount, so the check below reduces to the daily limit whenever the cap is
        // positive.
        if (chapter - showChapter > redPacket.intervalChapter) {
            showCount = 0;
            loopFull = false;
            return canShow() && showCount < redPacket.maxShowCountPerLoop;
        }
        return false;
    }

    /**
     * Clears loop state and shown ids and drops the singleton, so the next getInstance builds a
     * fresh manager.
     */
    public void reset() {
        showCount = 0;
        showChapter = 0;
        loopFull = false;
        shownIds.clear();
        instance = null;
    }

    public void reportFinish() {
        if (redPacket == null) {
            return;
        }
        AppPrefs.incrementBookRedPacket();
    }
}
