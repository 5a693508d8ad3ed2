package com.evveza.adreader.bean.active;

/**
 * 激活记录：首次激活的时间、激活后累计的阅读页数，以及激活是否已上报。
 */
public class ActivePagingData {
    public long activeTime;
    public int recordPageNum;
    public boolean isReported;
}
