package com.evveza.ad.feature.model;

/**
 * 进入/退出阅读页弹窗广告配置。
 */
public class PopCfg {
    /**
     * 1 仅首日弹出，2 每天弹出
     */
    public int popTime;
    /**
     * 每天最多弹出次数
     */
    public int maxCount;
    /**
     * 广告加载超时，毫秒
     */
    public int timeout;

    public int getTimeoutMs() {
        return timeout;
    }
}
