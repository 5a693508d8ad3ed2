/*
 * Creates an SDK reward video for the request's place id with a listener that routes its events,
 * then wraps it in a BaiduRewardVideoAd with fixed tags and starts the load. The source gets the
 * ad only once its video download succeeds, with the eCPM set first. Ad failure and download
 * failure report to the source, while show, click, full playback and close go to the wrapper. The
 * listener reaches both objects through fields.
 */
package com.evveza.ad.baidu.reward;

import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.evveza.ad.baidu.BaiduNativeUtils;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

public class RewardVideoLoader {

    /**
     * The listener reads the eCPM level through this field, which is assigned as soon as the SDK
     * constructor returns and before load().
     */
    RewardVideoAd rewardVideoAd;
    /**
     * Assigned after the SDK object exists but before load(), so callbacks from the load find the
     * wrapper set.
     */
    BaiduRewardVideoAd bidAd;

    public void loadRewardVideo(Context context, AdRequest adRequest, RewardAdSource source) {
        rewardVideoAd = new RewardVideoAd(context, adRequest.contentConfig.placeId,
                new RewardVideoAd.RewardVideoAdListener() {

                    @Override
                    public void onAdShow() {
                        bidAd.onAdExposed();
                    }

                    @Override
                    public void onAdClick() {
                        bidAd.onAdClick();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        // This failure callback carries no code, so 0 is passed along with the
                        // reason text.
                        source.onError(0, reason, adRequest);
                        source.onFail(0, reason, adRequest);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerified) {

                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        bidAd.setEcpm(BaiduNativeUtils.parseEcpm(rewardVideoAd.getECPMLevel()));
                        source.onAdLoaded(bidAd);
                        source.bindShowListener(bidAd);
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        source.onError(0, "video download failed", adRequest);
                        source.onFail(0, "video download failed", adRequest);
                    }

                    @Override
                    public void playCompletion() {

                        // The reward is granted on full playback; onRewardVerify does nothing.
                        bidAd.notifyReward();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClose(float playScale) {
                        bidAd.onAdClose();
                    }

                    @Override
                    public void onAdSkip(float playScale) {

                    }
                }, false);

        bidAd = new BaiduRewardVideoAd(rewardVideoAd, adRequest);
        bidAd.setStyle(11);
        bidAd.setMaterial(4);
        bidAd.setBehavior(0);
        bidAd.setCp("baidu");
        bidAd.setRequestId("");

        rewardVideoAd.load();
    }
}
