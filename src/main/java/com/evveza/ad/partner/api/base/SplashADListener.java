/*
 * Callbacks for a splash ad's loading, exposure, click and dismissal.
 */
package com.evveza.ad.partner.api.base;

public interface SplashADListener {

    void onADLoaded();//开屏广告加载完毕
    void onNoAD(int code, String msg);
    void onADExposure();//广告展示
    void onADClicked();//广告点击
    void onADDismissed();//广告展示完毕终止
}
