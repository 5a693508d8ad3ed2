package com.evveza.ad.report.model;

/**
 * 展示、真实展示与展示结束日志。
 */
public class ShowReport extends ReportItem {
    public boolean isCache;
}
