package com.zalroro.ad.yzz.config;

/**
 * 阅读页的回调：预加载到广告后，通知下一章将显示广告。
 */
public interface FreeTimeCallBack {

    void willShowAdNextSection();
}
