/*
 * Keeps today's listening total in memory and mirrors it into key-value storage as the date, an
 * underscore and the total. Both methods reload the stored value whenever the date differs from
 * lastDate. A new day therefore starts from 0, and the first call after a restart resumes today's
 * saved total.
 */
package com.evveza.adreader.ui.read.readPage.record;

import com.evveza.adreader.util.DateUtils;
import com.evveza.common.database.YYKv;

/**
 * 听书有效时长单例
 */
public class ListenTimeStore {
    private ListenTimeStore() {}
    static final ListenTimeStore instance = new ListenTimeStore();
    public static ListenTimeStore getInstance() {
        return instance;
    }

    private String lastDate;
    private int todayListenTime;

    public int getTodayListenTime() {
        // 判定是否跨天了
        String nowDate = DateUtils.getTodayDate();
        if (!nowDate.equals(lastDate)) {
            // 日期变化，读取本地记录的时长
            String lastListenTime = YYKv.getStringValueWithID("p_read_data", "daily_listener_time", "");
            // The total is parsed from just after the date and its separator, so a stored value of
            // today's date followed by "_1200" yields 1200.
            if (!lastListenTime.equals("") && lastListenTime.contains(nowDate)) {
                // 之前有记录，并且包含今天日期，直接获取它记录的日期后面的时长
                todayListenTime = Integer.parseInt(lastListenTime.substring(nowDate.length() + 1));
            } else {
                // 之前没有记录，或者跟今天日期不一样，那重置为0，方便后面继续累加
                todayListenTime = 0;
            }
        }
        lastDate = nowDate;
        return todayListenTime;
    }

    public void addListenTime(int listenTime) {
        // 也要根据现在的时间进行查看，方便可以重置日期
        String nowDate = DateUtils.getTodayDate();
        // A day change here, including the first call since start, reloads today's stored total
        // (or 0 if there is none).
        if (!nowDate.equals(lastDate)) {
            getTodayListenTime();
        }
        lastDate = nowDate;
        todayListenTime += listenTime;
        YYKv.putStringValueWithID("p_read_data", "daily_listener_time", lastDate + "_" + todayListenTime);
    }
}
