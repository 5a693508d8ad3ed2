/*
 * Requests one rewarded video from the ad SDK for a placement and hands the result to a
 * RewardAdSource. load builds an AdSlot from the request's place id, size, user id and media extra
 * in vertical orientation. It optionally adds load-sequence and prime placement values, then loads
 * asynchronously. On success the SDK ad is wrapped in RewardVideoAd2 and tagged with fixed style,
 * material, behavior and cp values plus the SDK price. It is then passed to the source, which also
 * becomes its show listener; on error the source gets both onError and onFail.
 */
package com.evveza.ad.csj.reward;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.csj.CsjAdHelper;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.common.YYLog;

public class RewardVideoLoader {

    public void load(Context context, AdRequest request, RewardAdSource source) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.contentConfig.placeId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(request.width, request.height)
                .setImageAcceptedSize(request.width,request.height)
                .setUserID(AdSdk.getUserId())
                .setMediaExtra(request.mediaExtra)
                .setOrientation(TTAdConstant.VERTICAL);

        AdSlotInfo adSlotInfo = request.slotInfo;
        // The extra sequence values are set only when slot info exists with a non-empty request
        // id; otherwise the plain slot is sent.
        if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.requestId)){
            if (AdSdk.config.enabled) {
                YYLog.logD("tt_record", "激励视频：请求前设置请求轮数及代码位，siteId = " + request.siteId + " loadSeq = " + request.slotInfo.adType + " primeRit = " + request.slotInfo.requestId);
            }
            // The slot's adType is passed as the load sequence and its requestId as the prime
            // placement id.
            builder.setAdloadSeq(request.slotInfo.adType).setPrimeRit(request.slotInfo.requestId);// 错误的参数无需设置，走普通的接口
        }

        final TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Both callbacks receive the same code, message and request, with onError first.
                source.onError(code, message, request);
                source.onFail(code, message, request);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The wrapper reports itself as vertical, matching the vertical orientation set on
                // the slot.
                RewardVideoAd2 rewardAd = new RewardVideoAd2(ad, request);// 得到的都是竖版广告
                rewardAd.setStyle(11);
                rewardAd.setMaterial(4);
                rewardAd.setBehavior(0);
                rewardAd.setEcpm(CsjAdHelper.getAdPrice(ad));
                rewardAd.setRequestId("");
                rewardAd.setCp("toutiao");
                source.onAdLoaded(rewardAd);
                // Binding happens after onAdLoaded, so the source learns of the ad before it is
                // registered for show events.
                source.bindShowListener(rewardAd);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {

            }

        });
    }

}
