/*
 * Loads and shows a rewarded slot. A loaded ad is either a reward video or an interstitial, and
 * both are routed to slotConfig. The constructor registers a RewardCacheLoader under the slot
 * width, and switches to the shared BiddingAdLoader keyed 667 when the loaded config has its pool
 * switch on. attachActivity shows a loading dialog and starts a load. setActivity loads again only
 * when the bidding pool holds no ads. onAdShow always switches to the bidding loader before it
 * loads. On a reward, either path reports the event, stores the next view time (width 14) or marks
 * the reward verified, counts the view, and tells slotConfig. The rewarded flag is reset on each
 * delivery and passed to onAdClose.
 */
package com.evveza.ad.reward2;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.request.AdApi;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.d.h.reward.RewardAdShowable;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.bidding2.BiddingAdLoader;
import com.evveza.ad.bidding2.RewardCacheLoader;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.common.YYHandler;
import com.evveza.common.util.LoadingDialogUtil;

import java.util.List;

public class RewardAdHandler extends BaseAdHolder<BaseAd, RewardAdListener> {

    String scene;
    /**
     * Minutes until the next reward view for width 14, defaulting to 20; for example, 20 becomes
     * now plus 1,200,000 ms when stored.
     */
    private int rewardIntervalMinutes = 20;
    /**
     * Cleared when an ad is delivered and set when the reward is granted, so onAdClose can tell
     * the caller whether the user earned it.
     */
    private boolean rewarded = false;
    /**
     * Only 0 sends the notifyVideoReward report; any other value set through setReportFlag
     * suppresses it.
     */
    int reportFlag = 0;
    /**
     * Computed in setActivity and passed to setFromCache on every load; it stays false until
     * setActivity runs.
     */
    boolean needsReload = false;

    public RewardAdHandler(int width, int height, int type, String scene) {
        super(width, height, type);
        this.scene = scene;

        setAdContainer(AdManagerRegistry.getInstance().registerManager(width, RewardCacheLoader.class));

        params = new AdSlotParams.Builder().setWidth(this.width).setHeight(this.height).setSizeType(this.sizeType).setAdType(this.width).setPlaceId(this.scene);

        // These adjustments run only when the loader already has a config at construction time.
        if (adContainer.hasConfig()) {
            // Only slot id 14 takes its interval from the config's first ad interval; the setter
            // ignores values of 0 or less.
            if (adContainer.adSlotId == 14) {
                setRewardIntervalMinutes(adContainer.config.getFirstAdInterval());
            }

            if (adContainer.config.isPoolSwitchOn()) {
                // The loader is replaced by the 667 bidding loader and the parameter width is
                // rewritten to match, while this.width keeps the original value used by the width
                // checks.
                setAdContainer(AdManagerRegistry.getInstance().registerManager(667, BiddingAdLoader.class));
                params.setWidth(667);
            }
        }
    }

    @Override
    public void onAdLoaded(List<BaseAd> data) {
        YYHandler.getInstance().weakHandler.post(() -> handleLoadedAds(data));

    }

    private void handleLoadedAds(List<BaseAd> data) {
        // Closes the dialog opened in attachActivity before the ad is shown.
        LoadingDialogUtil.hideLoading(activity, LoadingDialogUtil.REWARD_LOADING);
        rewarded = false;

        BaseAd ad = data.get(0);
        // An ad that is neither type is dropped without any callback to slotConfig.
        if (ad instanceof RewardAdShowable) {
            showRewardAd((RewardAdShowable) ad);
        } else if (ad instanceof InsertAdShowable) {
            showInsertAd((InsertAdShowable) ad);
        }
    }

    private void reportEvent(String platform, String scene) {
        AdApi.notifyVideoReward(width, platform, scene);
    }

    private void showInsertAd(InsertAdShowable ad) {
        ad.show(activity, new InsertAdListener() {
            @Override
            public void onClose(BaseAd ad) {
                AdSdk.markAdClosed();
                slotConfig.onAdClose(rewarded);
            }

            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                // For an interstitial, exposure itself counts as the reward, so the full reward
                // sequence runs here.
                rewarded = true;
                if (reportFlag == 0) {
                    reportEvent(ad.commonParams().getSlot().contentConfig.cp, scene);
                }

                if (width == 14) {
                    // The long cast keeps the minutes-to-milliseconds product from overflowing int
                    // on large intervals.
                    AdKvStore.saveRewardVideoViewTime(System.currentTimeMillis() + (long) rewardIntervalMinutes * 60 * 1000);
                } else {
                    // Slots other than width 14 record a verified reward instead of a next view
                    // time.
                    AdSdk.markRewardVerified();
                }
                // The view counter is keyed by the ad type of the slot that served the ad.
                AdKvStore.incrementRewardVideoViewTimes(ad.commonParams().getSlot().adType);
                slotConfig.onAdExposed();
                slotConfig.onReward(activity, ad.commonParams().getSlot());
            }

            @Override
            public void onAdError(int code, String message) {
                slotConfig.onError(code, message);
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    private void showRewardAd(RewardAdShowable ad) {
        ad.show(activity, new com.evveza.ad.d.h.reward.RewardAdListener() {
            @Override
            public void onClose(BaseAd ad) {
                AdSdk.markAdClosed();
                slotConfig.onAdClose(rewarded);
            }

            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onRewardError(int code, String message) {
                slotConfig.onError(code, message);
            }

            @Override
            public void onExposed(BaseAd ad) {
                slotConfig.onAdExposed();
            }

            @Override
            public void onAdError(int code, String message) {
                slotConfig.onError(code, message);
            }

            @Override
            public void onReward() {
                // For a reward video, the reward sequence waits for onReward; exposure alone only
                // notifies slotConfig.
                rewarded = true;
                if (reportFlag == 0) {
                    reportEvent(ad.commonParams().getSlot().contentConfig.cp,scene);
                }

                if (width == 14) {
                    AdKvStore.saveRewardVideoViewTime(System.currentTimeMillis() + (long) rewardIntervalMinutes * 60 * 1000);
                } else {
                    AdSdk.markRewardVerified();
                }
                AdKvStore.incrementRewardVideoViewTimes(ad.commonParams().getSlot().adType);
                slotConfig.onReward(activity, ad.commonParams().getSlot());
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    @Override
    public void onAdShow(Context context) {
        // The interval is refreshed from the current config before loading, and a null config
        // leaves it unchanged.
        if (adContainer.adSlotId == 14) {
            AdSiteConfig config = adContainer.config;
            if (config != null) {
                setRewardIntervalMinutes(config.getFirstAdInterval());
            }
        }

        // This switch to the 667 bidding loader happens on every show, whatever the pool switch
        // says.
        setAdContainer(AdManagerRegistry.getInstance().registerManager(667, BiddingAdLoader.class));
        params.setWidth(667);

        adContainer.setFromCache(needsReload);
        adContainer.load(context, params.build(), this);
    }

    @Override
    public void onAdClosed() {
        
    }

    @Override
    public void onAdFailed(int code, String message) {
        LoadingDialogUtil.hideLoading(activity, LoadingDialogUtil.REWARD_LOADING);
        // A failed load on width 14 opens the VIP page even when no slotConfig is set.
        if (width == 14) {
            AdSdk.openVipPage(activity);
        }
        if (slotConfig == null) return;
        if (!NetworkUtils.isConnected()) {
            // With no network connection, code 30000 replaces the provider's code and the message
            // is kept.
            slotConfig.onError(30000, message);
        } else {
            slotConfig.onError(code, message);
        }

    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // The loading dialog is posted to the handler; hideLoading in handleLoadedAds or
        // onAdFailed closes it.
        YYHandler.getInstance().weakHandler.post(() -> LoadingDialogUtil.showLoading(activity, LoadingDialogUtil.REWARD_LOADING, AdSdk.isNightModeEnabled()));

        AdSlotParams build = params.build();
        AdReportUtil.reportSlotEvent(build.slotKey, build.width);

        adContainer.setFromCache(needsReload);
        adContainer.load(activity, build, this);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);

        // This defaults to true; with a BiddingAdLoader it stays true only when the pool holds 0
        // or fewer ads.
        needsReload = true;
        if (adContainer instanceof BiddingAdLoader) {
            needsReload = ((BiddingAdLoader) adContainer).getAdCount() <= 0;
        }

        // When the bidding pool already has ads, no request or slot report is made here.
        if (!needsReload) return;
        AdSlotParams build = params.build();
        AdReportUtil.reportSlotEvent(build.slotKey, build.width);
        adContainer.setFromCache(needsReload);
        adContainer.load(activity, build, this);
    }

    @Override
    public void updateActivity(Activity activity) {
        super.updateActivity(activity);
        // Requests a fresh config for these parameters, passing true.
        adContainer.requestConfig(activity, params.build(), true);
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }

    /**
     * 设置激励广告间隔  (分钟)
     * 默认 20分钟
     * @param rewardIntervalMinutes
     */
    public void setRewardIntervalMinutes(int rewardIntervalMinutes) {
        // Zero or negative values are ignored, keeping the previous interval.
        if (rewardIntervalMinutes <= 0) return;
        this.rewardIntervalMinutes = rewardIntervalMinutes;
    }
}
