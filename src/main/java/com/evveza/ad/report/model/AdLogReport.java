package com.evveza.ad.report.model;

/**
 * 广告日志（adlog.txt）中的一行。
 */
public class AdLogReport extends ReportItem {
}
