package com.evveza.adreader.bean.app;

import com.evveza.adreader.dialog2.ReadSettingManager;

/**
 * 阅读设置（字号、行距、皮肤、夜间、翻页方式、亮度、熄屏时间），以 JSON 存在 AppPrefs 的 read_setting_name 下。
 */
public class ReadSettingInfo {
    // 写入设置时的应用版本号，initMenuState 据此做一次性迁移
    private int version;
    private int fontSize;
    // 大于 0 表示按屏幕密度调整字号的迁移已经做过
    private int newFontSize;
    private int lineSpace;
    private boolean night;
    // 1 覆盖 2 仿真 3 无动画 4 上下滑动
    private int flipPageMode;
    private int closeScreenTime;
    private int brightness;
    private boolean systemBrightness;
    // 皮肤 1-5，0 表示未选择
    private int skin;
    private int bgColor;
    private int textColor;
    private int barBgColor;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getNewFontSize() {
        return newFontSize;
    }

    public void setNewFontSize(int newFontSize) {
        this.newFontSize = newFontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public int getFlipPageMode() {
        return flipPageMode;
    }

    public void setFlipPageMode(int flipPageMode) {
        this.flipPageMode = flipPageMode;
    }

    public int getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public void setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
    }

    /**
     * 保存当前设置，并让 ReadSettingManager 持有这一份
     */
    public void save() {
        ReadSettingManager.getInstance().saveReadSettingInfo(this);
    }
}
