package com.evveza.ad.report.model;

/**
 * 广告池事件日志，事件详情在 params 中。
 */
public class PoolReport extends ReportItem {
}
