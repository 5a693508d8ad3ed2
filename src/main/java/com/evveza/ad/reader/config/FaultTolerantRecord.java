package com.evveza.ad.reader.config;

/**
 * Today's count of one reward time window, see AdKvStore.recordFaultTolerant.
 */
public class FaultTolerantRecord {
    /**
     * yyyy-MM-dd
     */
    public String date;
    public String startTime;
    public String endTime;
    public int count;
    public int triggerCount;
    public boolean triggered;
    /**
     * 免广告小时数
     */
    public int reward;
}
