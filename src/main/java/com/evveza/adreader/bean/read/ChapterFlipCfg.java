package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * 按已读章节数分段的翻页广告间隔：已读章节数在 [start, end) 内时每 interval 页插一次广告。
 */
public class ChapterFlipCfg {
    @SerializedName("start")
    private int start;
    @SerializedName("end")
    private int end;
    @SerializedName("interval")
    private int interval;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }
}
