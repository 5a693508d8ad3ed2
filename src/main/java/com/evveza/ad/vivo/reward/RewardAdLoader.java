/*
 * Loads a rewarded video through the vivo SDK and reports it to a RewardAdSource. loadAd first
 * checks the context, builds AdParams with a fetch timeout, and creates the SDK ad with a
 * listener. It then wraps that ad in a RewardAdWrapper and starts the load. The fields wrapper and
 * rewardAd are shared with the listener callbacks, which read them when the SDK calls back. Each
 * loadAd call replaces both fields, so one loader instance tracks only its latest request.
 */
package com.evveza.ad.vivo.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

public class RewardAdLoader {

    /**
     * The wrapper is assigned only after the SDK ad exists, which is why every callback checks it
     * for null.
     */
    RewardAdWrapper wrapper;
    UnifiedVivoRewardVideoAd rewardAd;

    public void loadAd(Context context, final AdRequest request, final RewardAdSource source) {

        // The instanceof check also rejects null. It reports onError and then onFail, both
        // with code 0, and stops.
        if(!(context instanceof Activity)){
            source.onError(0, "context null or context is not Activity", request);
            source.onFail(0, "context null or context is not Activity", request);
            return;
        }
        AdContentConfig contentConfig = request.contentConfig;
        int timeout = contentConfig.loadTimeout;
        // A zero or negative loadTimeout falls back to 3000 ms, so 0 becomes 3000 while 5000 stays
        // 5000.
        if (timeout <= 0) {
            timeout = 3000;
        }

        AdParams adParams = new AdParams.Builder(contentConfig.placeId)
                .setFetchTimeout(timeout)
                .setAppTitle("示例应用")
                .setAppDesc("做你阅读的朋友")
                .setBackUrlInfo(new BackUrlInfo("", ""))
                .build();

        rewardAd = new UnifiedVivoRewardVideoAd(context, adParams,
                new UnifiedVivoRewardVideoAdListener() {

            @Override
            public void onAdReady() {
                // The price is read once the ad is ready and stored as the ecpm before the source
                // receives the wrapper and binds its show listener.
                if (source != null && wrapper != null) {

                    wrapper.setEcpm(rewardAd.getPrice());
                    source.onAdLoaded(wrapper);
                    source.bindShowListener(wrapper);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (source != null) {
                    source.onError(vivoAdError.getCode(), vivoAdError.getMsg(), request);
                    source.onFail(vivoAdError.getCode(), vivoAdError.getMsg(), request);
                }
            }

            @Override
            public void onAdShow() {
                if (wrapper != null) {
                    wrapper.onAdExposed();
                }
            }

            @Override
            public void onAdClose() {
                if (wrapper != null) {
                    wrapper.onAdClose();
                }
            }

            @Override
            public void onAdClick() {
                if (wrapper != null) {
                    wrapper.onAdClick();
                }
            }

            @Override
            public void onRewardVerify() {
                if (wrapper != null) {
                    // When the SDK verifies the reward, the callback is turned into the wrapper's
                    // reward notification.
                    wrapper.notifyReward();
                }
            }
        });

        // The wrapper needs rewardAd to exist and must be assigned before loadAd(), so that
        // callbacks arriving after the load can reach it.
        wrapper = new RewardAdWrapper(rewardAd, request);
        wrapper.setStyle(11);
        wrapper.setMaterial(4);
        wrapper.setBehavior(0);
        wrapper.setCp("vivo");
        wrapper.setRequestId("");
        // This starts the asynchronous fetch, and the listener above receives the outcome.
        rewardAd.loadAd();
    }
}
