/*
 * Runs a reader's page banner slot: it requests native ads through a registered ad manager, draws
 * the first result into the slot's container and refreshes it on a timer. attachActivity starts
 * the refresh timer and also requests an ad, and the handler's message 1 calls attachActivity
 * again, so each timer tick or failure retry issues a new request. When a bound ad meets the
 * configured reward rules, a free-time reward is armed; a later click makes it ready, and the next
 * showPendingAd grants an ad-free period instead of re-attaching. pause and resume stop and
 * restart the timer and persist the reward count.
 */
package com.evveza.ad.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.bidding.PageBannerManager;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.common.AdExtra;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.render.container.ContainerAd;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.ad.reader.view.overlay.BannerHost;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.toast.YYToast;

import java.util.List;
import java.util.Random;

public class PageBannerHandle extends BaseAdHolder<NativeAd2, ContainerAdListener> {

    /**
     * Callbacks into the page: clearLimit runs each time a new ad view is bound, applyLimit when a
     * reward is armed, and onFreeTimeGranted when a free period starts.
     */
    public interface AdLimiter {
        void clearLimit();
        /**
         * applyShowRules passes a random value from 0 to 9 as the first argument and the
         * configured dislikeTime as the second, whatever the parameter names say.
         */
        void applyLimit(int chapterId, int chapterIndex);

        void onFreeTimeGranted();
    }

    final String tag = "YYPageBannerHandle";

    /**
     * Manager registered under key 5 at construction; its config drives the reward rules, the
     * refresh delay and the free-period length, and it is reset and released in destroy.
     */
    AdManager<? extends BaseAd> adLoader;

    AdLimiter limiter;

    /**
     * Count of rewards armed so far, loaded from AdKvStore in the constructor and saved back in
     * pause; it is capped by config.clickRewardTimes unless that value is 0.
     */
    int sessionKey;
    final int layoutId = 1;


    /**
     * First ad of the latest load; stays null until onAdLoaded runs, which the null checks below
     * rely on.
     */
    NativeAd2 currentAd;

    public PageBannerHandle(int width, int height) {
        super(5, width, height);
        adLoader = AdManagerRegistry.getInstance().registerManager(5, PageBannerManager.class);
        setAdContainer(adLoader);
        params = new AdSlotParams.Builder()
                .setWidth(this.width)
                .setHeight(this.height)
                .setSizeType(sizeType)
                .setAdType(this.width)
                .setPlaceId("");
        // Restores the persisted reward count, so the clickRewardTimes cap holds across handle
        // instances.
        sessionKey = AdKvStore.getReadBannerFreeCount();
    }

    private void renderNativeAd(NativeAd2 nativeAd) {
        nativeAd.createNativeView(activity, this.theme, this::bindNativeView);
    }

    private void renderGroupAd(int adType, List<NativeAd2> ads) {
        AdViewLoader.loadGroupView(activity, adType, ads, this::bindGroupView);
    }

    /**
     * Arms a free-time reward when every config condition holds. The call sites pass
     * isFrequencyLimited(), which returns false, so only the first branch is reached from here.
     * Group ads (layout 302) are skipped.
     */
    private void applyShowRules(boolean isImmediateReward) {
        if (currentAd == null || currentAd.getLayout() == 302) {
            return;
        }

        AdCommonParams commonParams = currentAd.commonParams();
        AdExtra extra = commonParams.getExtra();
        if (!isImmediateReward || AdClickManager.getInstance().getConfigMinInterval() == 0) {
            int priority = commonParams.getSlot().contentConfig.priority;
            // All must hold: dislikeTime above 0, count under the cap (or cap 0), read time at
            // least clickRewardReadTime scaled by 60, read time past nextShowTime, and a content
            // priority from 10 to 19.
            if (adLoader.config != null && adLoader.config.dislikeTime > 0
                    && (sessionKey < adLoader.config.clickRewardTimes || adLoader.config.clickRewardTimes == 0)
                    && AdSdk.getThisReadTime(activity) >= (adLoader.config.clickRewardReadTime) * 60
                    && AdSdk.getThisReadTime(activity) >= nextShowTime
                    && 10 <= priority && priority < 20
            ) {
                extra.adType = 1;
                freeTimeArmed = true;
                sessionKey++;
                // Spaces rewards out: with clickRewardInterval 2 and read time 600, the next
                // reward needs read time 720 or more.
                nextShowTime = AdSdk.getThisReadTime(activity) + adLoader.config.clickRewardInterval * 60;
                limiter.applyLimit(random.nextInt(10), adLoader.config.dislikeTime);
            }
        } else {
            if (isFrequencyLimited()) {
                extra.showType = 1;
            } else {
                extra.showType = 2;
            }
            extra.adType = 2; //打点属性
        }
    }

    private void bindNativeView(TemplateAd view) {
        // The limiter is cleared before the container is emptied, so a limit from the previous ad
        // does not carry over to this one.
        limiter.clearLimit();
        ViewGroup container = this.slotConfig.getContainer();
        container.removeAllViews();
        this.view = view;
        view.addToParent(container);
        view.updateTheme(this.theme);
        applyShowRules(isFrequencyLimited());
        view.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClose(BaseAd yyAd) {
                slotConfig.onAdClose();
            }

            @Override
            public void onClick(BaseAd yyAd) {
                // A click marks the slot for re-attach and promotes an armed reward to ready; the
                // result takes effect in showPendingAd.
                armPendingShow();
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd yyAd) {
                // Exposure restarts the refresh timer using the ad's own delaySeconds;
                // scheduleTimeout uses it only if it is above 10.
                scheduleTimeout(false, yyAd.commonParams().getExtra().delaySeconds);
                slotConfig.onAdExposed();
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdError(int error, String msg) {
                slotConfig.onError(error, msg);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                // Dismissing the download tips dialog is one of the two points, with resume, where
                // a pending show or reward is settled.
                showPendingAd(activity);
            }
        });
    }

    /**
     * Same binding as bindNativeView, applied to the grouped view built for layout 302.
     */
    private void bindGroupView(ContainerAd view) {
        limiter.clearLimit();
        ViewGroup container = this.slotConfig.getContainer();
        container.removeAllViews();
        this.view = view;
        view.addToParent(container);
        view.updateTheme(this.theme);
        applyShowRules(isFrequencyLimited());
        view.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClose(BaseAd yyAd) {
                slotConfig.onAdClose();
            }

            @Override
            public void onClick(BaseAd yyAd) {
                armPendingShow();
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd yyAd) {
                scheduleTimeout(false, yyAd.commonParams().getExtra().delaySeconds);
                slotConfig.onAdExposed();
            }


            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdError(int error, String msg) {
                slotConfig.onError(error, msg);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                showPendingAd(activity);
            }
        });
    }

    public void showPendingAd(Activity activity) {
        // A ready reward takes precedence: the free period is granted and pendingShow stays set,
        // so the re-attach waits for a later call.
        if (consumeFreeTime())
            return;
        if (this.pendingShow) {
            this.pendingShow = false;
            this.attachActivity(activity);
        }
    }

    /**
     * Reward state machine: armed in applyShowRules, ready after a click in armPendingShow,
     * consumed in consumeFreeTime.
     */
    private boolean freeTimeArmed = false, freeTimeReady = false;
    private boolean pendingShow;

    public void setLimiter(AdLimiter limiter) {
        this.limiter = limiter;
    }

    BannerHost readingPosition;

    public void setReadingPosition(BannerHost readingPosition) {
        this.readingPosition = readingPosition;
    }

    /**
     * Read-time threshold before another reward may be armed; 0 lets the first one through at
     * once.
     */
    int nextShowTime = 0;
    Random random = new Random();

    /**
     * Message 1 is the refresh signal sent by scheduleTimeout and onAdFailed; it re-runs
     * attachActivity, which reschedules the timer itself.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                attachActivity(activity);
            }
        }
    };

    @Override
    public void onAdLoaded(List<NativeAd2> ads) {
        // Only the first ad drives layout checks and reward rules; the full list is used only for
        // group rendering.
        this.currentAd = ads.get(0);
        // 销毁旧view并添加新的
        if (this.view != null)
            this.view.onDestroy();
        final int layout = this.currentAd.getLayout();
        // Layouts 230 and 301 go to native rendering; any other non-302 layout is loaded but never
        // shown.
        if (layout == 302) {
            this.renderGroupAd(layout, ads);
        } else if (layout == 230 || layout == 301) {
            this.renderNativeAd(currentAd);
        }
    }

    long lastTimerStart = 0;

    @Override
    public void onAdShow(Context context) {
        boolean isAd = AdSdk.config.enabled;
        // Replaces the ad container with the manager under key 666 before loading, so later
        // attachActivity calls load through it too.
        setAdContainer(AdManagerRegistry.getInstance().registerManager(666, AdBiddingLoader.class));
        params.setWidth(5);
        adContainer.load(context,params.build(), this);
    }

    @Override
    public void onAdFailed(int error, String msg) {
        // 5秒后重新请求
        YYUtils.sendEmptyMessageDelayed(timerHandler, 1, 5000L);
    }

    boolean started = false;

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Marks that a timer was started, which resume checks before restarting it.
        started = true;
        // The 30-second timer is set before the free-period checks, so refresh polling continues
        // while ads are suppressed.
        scheduleTimeout(true, 0);
        // No request while ads are off, while the saved banner_free_time deadline is in the
        // future, or while AdSdk reports the chapter unlocked.
        if (AdConfigManager.getInstance().isAdFree() || AdKvStore.isTimeKeyInFuture("banner_free_time") || AdSdk.isChapterUnlocked(this.height, this.sizeType))
            return;

        int chapterOffset = readingPosition.chapterId() - readingPosition.bookId();
        if (adContainer.config != null) {
            // The show condition is checked only when the container has a config; without one the
            // load goes ahead.
            boolean can = adContainer.checkShowCondition(readingPosition.isAdEnabled(), chapterOffset, readingPosition.getAdConfig());
            if (!can) return;
        }

        AdSlotParams slotParams = this.params.build();
        AdReportUtil.reportSlotEvent(slotParams.slotKey, slotParams.width);
        adContainer.load(activity, slotParams, this);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void destroy() {
        super.destroy();
        adLoader.reset();
        adLoader.release();
        adContainer.reset();
        // Drops pending refresh and retry messages so the handler cannot call attachActivity after
        // teardown.
        timerHandler.removeCallbacksAndMessages(null);
    }

    long pauseTime = 0;

    @Override
    public void pause() {
        super.pause();
        pauseTime = System.currentTimeMillis();
        timerHandler.removeCallbacksAndMessages(null);
        // Persists the reward count so it survives the handle being rebuilt.
        AdKvStore.saveReadBannerFreeCount(sessionKey);
        onRecheck();
    }

    public void onRecheck() {

    }

    @Override
    public void resume() {
        super.resume();
        if (!started) {
            return;
        }
        // Resumes the remaining refresh time: with 12 seconds between the last timer start and the
        // pause, the next refresh comes 18 seconds after resume.
        scheduleTimeout(true, (int) ((pauseTime - lastTimerStart) / 1000));
        this.showPendingAd(activity);
    }

    /**
     * 免广告时长生效时记录截止时间并提示.
     */
    public boolean consumeFreeTime() {
        if (freeTimeReady) {
            freeTimeReady = false;
            int time = this.adLoader.config.dislikeTime;
            // The deadline is in milliseconds: a dislikeTime of 3 adds 180000 to the current time,
            // which attachActivity then reads to skip loads.
            AdKvStore.saveLatestTime("banner_free_time", time * 60 * 1000L + System.currentTimeMillis());
            limiter.onFreeTimeGranted();
            YYToast.showToast(AdSdk.getAppContext(), time + "分钟内免广告", 1, AdSdk.isNightModeEnabled());
            return true;
        } else {
            return false;
        }
    }

    // 定时刷新广告，单位为秒
    public void scheduleTimeout(boolean isReopen, int elapsedSeconds) {
        // Default refresh period used when no usable delay is supplied.
        int delaySeconds = 30;
        if (isReopen) {
            if (elapsedSeconds > 0) {
                // Counts down from the remaining time; elapsed 40 gives -10, which is clamped to
                // an immediate refresh.
                delaySeconds = 30 - elapsedSeconds;
                if (delaySeconds <= 0) {
                    delaySeconds = 0;
                }
            }
            YYUtils.sendEmptyMessageDelayed(timerHandler, 1, delaySeconds * 1000L);
        } else {
            // A passed delay wins over config.times; either is used only if above 10, so 5 becomes
            // 30 while 15 stays 15.
            int delay = elapsedSeconds > 0 ? elapsedSeconds : (adLoader.config != null ? adLoader.config.times : 0);
            delaySeconds = delay > 10 ? delay : delaySeconds;
            YYUtils.sendEmptyMessageDelayed(timerHandler, 1, delaySeconds * 1000L);
        }

        // Saved so resume can compute how much of the period had already run before the pause.
        lastTimerStart = System.currentTimeMillis();
    }

    public void armPendingShow() {
        pendingShow = true;
        if (freeTimeArmed) {
            freeTimeReady = true;
            freeTimeArmed = false;
        }
    }

    public boolean hasLiveContent() {
        return this.view.isContainsLive();
    }

    /**
     * With no ad loaded yet this reports 302, the group layout value.
     */
    public int getLayout() {
        if (currentAd == null)
            return 302;

        return currentAd.getLayout();
    }

    public boolean shouldSkipAd(boolean isImmediateReward, int currentPage) {
        return false;
    }

    /**
     * Returns the config's showDislike value, or 0 when the manager or its config is absent.
     */
    public int getSlotLevel() {
        if (adLoader != null && adLoader.hasConfig())
            return adLoader.config.showDislike;
        else
            return 0;
    }

    public AdContentConfig getSlot2() {
        return currentAd.commonParams().getSlot().contentConfig;
    }

    /**
     * True only for a loaded, non-group ad whose extra style is 3.
     */
    public boolean isSpecialLayout() {
        if (currentAd == null)
            return false;

        if (currentAd.getLayout() == 302) {
            return false;
        }

        return currentAd.commonParams().getExtra().style == 3;
    }

    public boolean isFrequencyLimited() {
        return false;
    }
}
