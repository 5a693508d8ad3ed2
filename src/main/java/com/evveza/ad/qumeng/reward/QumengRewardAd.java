/*
 * Wraps a loaded IMultiAdObject as a RewardAdObj. show runs the base show, then plays the SDK
 * reward video and forwards its reward, error, close, exposure and click callbacks to the base
 * hooks. isValid caps the ad's life at 30 minutes after loadAdTime.
 */
package com.evveza.ad.qumeng.reward;

import android.app.Activity;
import android.os.Bundle;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;

/**
 * @Description: Qumeng 激励视频
 */
public class QumengRewardAd extends RewardAdObj<IMultiAdObject> {

    public QumengRewardAd(IMultiAdObject nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);
    }

    @Override
    public void biddingFail(int lossEcpm, int code, String reason) {

    }

    @Override
    public void biddingSuccess(int winEcpm) {

    }

    @Override
    public boolean isValid() {
        // 30 * 60 * 1000 is 1,800,000 ms. An ad checked 29 minutes after load (1,740,000 ms) is
        // valid, but one checked at exactly 30 minutes is not, because the test is strict.
        return System.currentTimeMillis() - loadAdTime < 30 * 60 * 1000;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void show(Activity activity, RewardAdListener adListener) {
        super.show(activity, adListener);
        // When nativeAd is null the SDK call is skipped, but super.show has already run by then.
        if (nativeAd != null) {
            nativeAd.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onReward(Bundle bundle) {
                    //激励视频奖励
                    notifyReward();
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    //激励视频播放错误
                    notifyError(0 , "qtt reward video error");
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    //激励视频播放完成
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {
                    //激励视频跳过
                }

                // The close and click calls are qualified with QumengRewardAd.this because the
                // listener's own onAdClose(Bundle) and onAdClick(Bundle) hide the outer
                // no-argument methods, and an unqualified call would not compile.
                @Override
                public void onAdClose(Bundle bundle) {
                    //激励视频关闭
                    QumengRewardAd.this.onAdClose();
                }

                @Override
                public void onAdShow(Bundle bundle) {
                    //激励视频曝光
                    onAdExposed();
                }

                @Override
                public void onAdClick(Bundle bundle) {
                    //激励视频点击
                    QumengRewardAd.this.onAdClick();
                }
            });
        }
    }
}
