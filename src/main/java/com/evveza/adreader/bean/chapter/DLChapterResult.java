package com.evveza.adreader.bean.chapter;

/**
 * The outcome of a chapter download: code 0 failed (network or data), 1 the content is cached, 2
 * the chapter must be bought, 4 it must be unlocked; payInfo is set for 2 and 4.
 */
public class DLChapterResult {
    public static final int CODE_FAILED = 0;
    public static final int CODE_CACHED = 1;
    public static final int CODE_NEED_BUY = 2;
    public static final int CODE_NEED_UNLOCK = 4;

    public int code;
    public DLChapterPayInfo payInfo;

    public DLChapterResult(int code, DLChapterPayInfo payInfo) {
        this.code = code;
        this.payInfo = payInfo;
    }
}
