package com.evveza.ad.reader.config;

/**
 * One time window of the read-page reward config: after triggerCount missed ads inside the window
 * the reader is offered reward hours of no ads.
 */
public class AdChapterCfg {
    /**
     * HH:mm
     */
    public String startTime;
    public String endTime;
    public int reward;
    public int triggerCount;
}
