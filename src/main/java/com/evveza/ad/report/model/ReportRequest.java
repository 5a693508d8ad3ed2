package com.evveza.ad.report.model;

import java.util.List;

/**
 * Body of one log upload: the app, device and user at send time, and the items.
 */
public class ReportRequest {
    public String userId;
    public String packageName;
    public String channelId;
    public int osType;
    public String appVersion;
    public String appVersionName;
    public String sourceChannel;
    public String deviceId;
    public String udid;
    public long installTime;
    public String ip;
    public String transId;
    public List<ReportItem> items;
}
