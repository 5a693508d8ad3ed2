package com.evveza.adreader.dialog2;

import android.content.Context;
import android.provider.Settings;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.database.YYKv;

/**
 * 阅读设置与当天阅读时长的单例。
 * 设置存在 AppPrefs 中；当天的阅读时长（秒）按 "日期_秒数" 存在 p_read_data 下，跨天从 0 重新累计。
 */
public class ReadSettingManager {
    private static final ReadSettingManager instance = new ReadSettingManager();

    public static ReadSettingManager getInstance() {
        return instance;
    }

    private ReadSettingManager() {
    }

    private ReadSettingInfo settingInfo;
    /**
     * readTime 所属的日期，null 表示还没有读过本地记录
     */
    private String readDate;
    private int readTime;

    /**
     * 没有保存过设置时返回一份默认设置（与个人页、H5 切换夜间时构造的默认值相同），不写入本地
     */
    public synchronized ReadSettingInfo getReadSettingInfo() {
        if (settingInfo == null) {
            settingInfo = AppPrefs.getReadSettingInfo();
            if (settingInfo == null) {
                settingInfo = buildDefaultSetting();
            }
        }
        return settingInfo;
    }

    public synchronized void saveReadSettingInfo(ReadSettingInfo info) {
        if (info == null) {
            return;
        }
        settingInfo = info;
        AppPrefs.saveReadSetting(info);
    }

    private ReadSettingInfo buildDefaultSetting() {
        Context context = EvveZaApplication.getContext();
        ReadSettingInfo info = new ReadSettingInfo();
        info.setVersion(ReaderAppUtils.getVersionCode(context));
        info.setFontSize(24);
        info.setLineSpace(40);
        info.setNight(false);
        info.setFlipPageMode(1);
        info.setCloseScreenTime(1);
        // 设置屏幕初始亮度，读不到系统亮度时保持默认值
        try {
            info.setBrightness(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
            info.setSystemBrightness(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 跨天时从本地记录取当天的时长，记录不是今天的就从 0 开始
     */
    private void checkDate() {
        String nowDate = DateUtils.getTodayDate();
        if (nowDate.equals(readDate)) {
            return;
        }
        readTime = 0;
        String saved = YYKv.getStringValueWithID("p_read_data", "daily_read_time", "");
        if (saved.startsWith(nowDate + "_")) {
            try {
                readTime = Integer.parseInt(saved.substring(nowDate.length() + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        readDate = nowDate;
    }

    public synchronized void addReadTime(int second) {
        checkDate();
        readTime += second;
    }

    /**
     * 当天累计的阅读秒数（含未保存的部分）
     */
    public synchronized int getReadTime() {
        checkDate();
        return readTime;
    }

    public synchronized void saveReadTime() {
        checkDate();
        YYKv.putStringValueWithID("p_read_data", "daily_read_time", readDate + "_" + readTime);
    }

    /**
     * 处理跨天并把当前时长写入本地
     */
    public void refresh() {
        saveReadTime();
    }
}
