package com.evveza.ad.report.model;

/**
 * 点击日志，也用于物料拉取结果：status 1 为拉取结果，errorCode 1 被抢占、2 样式不符。
 */
public class ClickReport extends ReportItem {
    public int status;
    public String errorMsg;
    public int errorCode;
}
