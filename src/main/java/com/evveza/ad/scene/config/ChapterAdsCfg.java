package com.evveza.ad.scene.config;

/**
 * 阅读页章节广告配置：mode 1 不限章节，其他模式从 firstLimit 与 secondLimit 中较小的章节开始展示。
 */
public class ChapterAdsCfg {
    private int mode;
    private int firstLimit;
    private int secondLimit;

    public int getMode() {
        return mode;
    }

    public int getFirstLimit() {
        return firstLimit;
    }

    public int getSecondLimit() {
        return secondLimit;
    }

    /**
     * 开始展示的章节: 0 for mode 1, otherwise the smaller of firstLimit and secondLimit.
     */
    public int getStartChapter() {
        if (mode == 1) {
            return 0;
        }
        return Math.min(firstLimit, secondLimit);
    }
}
