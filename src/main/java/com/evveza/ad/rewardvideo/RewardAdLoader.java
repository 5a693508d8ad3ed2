/*
 * Requests one reward video from the SDK and forwards its lifecycle to a RewardAdSource and to the
 * adapter. load creates the SDK ad with an inline listener, builds and tags the adapter, then
 * calls loadAD last. The listener reads the rewardVideoAd and adapter fields, so both are set
 * before loading starts. A later load on the same loader replaces them for any earlier ad's
 * callbacks.
 */
package com.evveza.ad.rewardvideo;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdSource;

import java.util.Map;

public class RewardAdLoader {

    RewardVideoAD rewardVideoAd;
    RewardAdAdapter adapter;
    public void load(Context context, AdRequest request, RewardAdSource source) {
        rewardVideoAd = new RewardVideoAD(context, request.contentConfig.placeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // On load the SDK price is copied to the adapter before the source sees it, so
                // bidding reads the loaded value.
                adapter.setEcpm(rewardVideoAd.getECPM());
                source.onAdLoaded(adapter);
                source.bindShowListener(adapter);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExpose() {
                adapter.onAdExposed();
            }

            @Override
            public void onADClick() {
                adapter.onAdClick();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward map is ignored, and the adapter is only told that a reward was
                // earned.
                adapter.notifyReward();
            }

            @Override
            public void onADClose() {
                adapter.onAdClose();
            }

            @Override
            public void onError(AdError adError) {
                // Errors are reported twice, as a failure and then as an error, with the SDK's
                // code and message.
                source.onFail(adError.getErrorCode(), adError.getErrorMsg(), request);
                source.onError(adError.getErrorCode(), adError.getErrorMsg(), request);
            }

            @Override
            public void onADShow() {
            }
        });
        adapter = new RewardAdAdapter(rewardVideoAd, request);
        adapter.setStyle(11);
        adapter.setMaterial(4);
        adapter.setBehavior(0);
        adapter.setCp("guangdiantong");
        adapter.setRequestId("");

        rewardVideoAd.loadAD();
    }
}
