/*
 * Loads a rewarded video through the iQiyi SSP SDK and relays its events to a RewardAdCallback.
 * load initializes the SDK, gets the shared client, builds a one-ad slot and requests it, keeping
 * the returned ad in a field for show. Display events are wired only in show, which attaches an
 * interaction listener just before playing, so show must follow a successful load. Every load
 * failure, including a missing client, becomes error 102006, and every price passed on is 0.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QyClientInfo;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;

/**
 * 爱奇艺激励视频广告
 * **/

public class IqiyiRewardVideoLoader {
    private RewardAdCallback callback;
    private AdSlotConfig adInfo;
    private Context context;

    private IQyRewardVideoAd rewardVideoAd = null;

    public void load(AdSlotConfig slotConfig, RewardAdCallback adCallback) {
        this.context = slotConfig.getContext();
        this.callback = adCallback;
        this.adInfo = slotConfig;
        if (AdSdkSwitch.hasIqiyiSdk()) {
            QySdk.init(context.getApplicationContext(), QySdkConfig.newAdConfig()
                    .appId(adInfo.getAppId())
                    //广告系统接口扩展
                    .qyCustomMade(new QyCustomMade(){})
                    .build());


            //广告客户端对象
            QyClient qySdkClient = QySdk.getAdClient();
            // Without a client nothing can be requested, so the caller gets the usual error and
            // load returns early.
            if (qySdkClient == null) {
                if (callback != null) {
                    callback.onADError(102006);
                }
                return;
            }

            //设置客户端信息
            qySdkClient.setClientInfo(QyClientInfo.newQyAdsClientInfo()
                    .build());
            // Uses the slot's context here, not the application context used for SDK init.
            IQYNative iqyNative = qySdkClient.createAdNative(context);
            //创建广告位配置
            int adOrientation = 1;
            // Orientation defaults to 1, and only a configured 2 changes it, so 0, 3 or any other
            // value is sent as 1.
            if (adInfo.getOrientation() == 1) {
                adOrientation = 1;
            } else if (adInfo.getOrientation() == 2) {
                adOrientation = 2;
            }
            QyAdSlot qyAdSlot = QyAdSlot.newQyAdSlot()
                    //广告数量
                    .adCount(1)
                    .adDuration(300)
                    //广告位id
                    .codeId(adInfo.getPosId())
                    //广告方向
                    .rewardVideoAdOrientation(adOrientation).build();
            //请求广告
            iqyNative.loadRewardVideoAd(qyAdSlot, new IQYNative.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoad(IQyRewardVideoAd qyRewardVideoAd) {
                    // The ad is stored before the caller is notified, so show can be called from
                    // inside onADLoad.
                    rewardVideoAd = qyRewardVideoAd;
                    if (callback != null) {
                        callback.onADLoad(IqiyiRewardVideoLoader.this.adInfo.getAdId(),
                                IqiyiRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                    }
                }

                @Override
                public void onRewardVideoCached(IQyRewardVideoAd qyRewardVideoAd) {

                }

                @Override
                public void onError(int i, String s) {
                    // The SDK's error code and message are dropped in favour of the fixed code.
                    if (callback != null) {
                        callback.onADError(102006);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onADError(102006);
            }
        }
    }

    /**
     * The context must be an Activity, because it is cast for playback; with no loaded ad this
     * returns without doing anything.
     */
    public void show(Context context) {
        if (rewardVideoAd == null) return;
        // Each show replaces the listener, so display events go to the callback from the most
        // recent load.
        rewardVideoAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onADShow(IqiyiRewardVideoLoader.this.adInfo.getAdId(),
                            IqiyiRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (callback != null) {
                    callback.onADClick(IqiyiRewardVideoLoader.this.adInfo.getAdId(),
                            IqiyiRewardVideoLoader.this.adInfo.getFloorPrice(), 0);
                }
            }

            @Override
            public void onAdClose() {
                if (callback != null) {
                    callback.onADClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (callback != null) {
                    callback.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });

        rewardVideoAd.showRewardVideoAd((Activity) context);
    }

}
