package com.evveza.ad.report.model;

/**
 * 广告位事件（应展示日志）。
 */
public class LoadReport extends ReportItem {
    public int event;
}
