package com.evveza.ad.d.h.reward;

import android.app.Activity;

import com.evveza.ad.core.ad.BaseAd;

/**
 * 激励广告相关接口
 */
public interface RewardAdShowable extends BaseAd {

    /**
     * 展示激励广告并设置回调
     *
     * @param activity 当前 Activity
     * @param listener 抽象层通知
     */
    void show(Activity activity, RewardAdListener listener);

}
