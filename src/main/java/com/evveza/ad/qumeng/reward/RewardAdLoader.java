/*
 * Requests one reward video for the place ID in adRequest.contentConfig and reports the outcome to
 * a RewardAdSource. A builder bundles the slot, the fixed ad type and a load listener, the request
 * object comes from the AiClkAdManager singleton, and invokeADV starts the load. On success the
 * SDK object is wrapped in a QumengRewardAd, tagged, handed to onAdLoaded and then bound for show
 * events. Every failure calls onError and then onFail, with code 0.
 */
package com.evveza.ad.qumeng.reward;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

/**
 * @Description: Qumeng 激励视频
 */
public class RewardAdLoader {

    public void loadReward(AdRequest adRequest, RewardAdSource source) {
        // With no source there is nowhere to report, so nothing is requested.
        if (source == null){
            return;
        }
        String adsId = adRequest.contentConfig.placeId;
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adsId)
                // 激励视频广告类型
                .adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject == null) {
                            source.onError(0, "object is null" , adRequest);
                            source.onFail(0, "object is null" , adRequest);
                            return;
                        }
                        QumengRewardAd rewardAd = new QumengRewardAd(iMultiAdObject, adRequest);
                        // The eCPM comes from the SDK object, while style, material, behaviour and
                        // cp are fixed tags for this network's reward ads.
                        rewardAd.setEcpm(iMultiAdObject.getECPM());
                        rewardAd.setStyle(11);
                        rewardAd.setMaterial(4);
                        rewardAd.setBehavior(0);
                        rewardAd.setCp("qtt");
                        rewardAd.setRequestId("");
                        source.onAdLoaded(rewardAd);
                        source.bindShowListener(rewardAd);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        source.onError(0, message , adRequest);
                        source.onFail(0, message , adRequest);
                    }
                })
                .build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest == null) {
            source.onError(0, "QTTReward: ad init error", adRequest);
            source.onFail(0, "QTTReward: ad init error", adRequest);
            return;
        }
        multiAdRequest.invokeADV(adRequestParam);
    }

}
