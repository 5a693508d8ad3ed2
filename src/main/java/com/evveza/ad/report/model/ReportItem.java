package com.evveza.ad.report.model;

import java.util.HashMap;
import java.util.List;

/**
 * One line of an ad log file, written as JSON by AdLogManager and uploaded in batches. Holds the
 * slot and code-slot fields every report carries.
 */
public class ReportItem {
    public String slotId;
    public String slotType;
    public int siteId;
    public String cp;
    public String placeId;
    public int ecpm;
    public String showType;
    public int type;
    public int love;
    public int trueLove;
    public int priority;
    public int extraId;
    public int width;
    /**
     * 秒
     */
    public long timestamp;
    public String requestHash;
    /**
     * 从请求开始到上报的毫秒数
     */
    public long duration;
    public HashMap<String, String> params;
    public List<String> tags;
}
