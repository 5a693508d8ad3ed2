package com.evveza.ad.report.model;

/**
 * 物料信息日志，hash 由广告商与物料内容算出。
 */
public class MaterialReport extends ReportItem {
    public String hash;
    public String title;
    public String desc;
    public String appName;
    public String image;
    public int materialType;
    /**
     * 1 横版，2 竖版
     */
    public int orientation;
    public int videoType;
    public int isDownload;
}
