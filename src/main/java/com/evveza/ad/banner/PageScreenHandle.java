/*
 * Runs one ad slot shown between reader pages. Loaded responses are turned into view controllers
 * and queued in `views`. switchToNextAd then moves the first queued controller in state 1 into the
 * slot container and binds callbacks that forward clicks, exposures, closes and errors to
 * slotConfig. Alongside display it tracks ad-free time: applyFreeStrategy marks a response with
 * displayMode 1 or 2, onAdPresent advances pageCount and nextAllowedTime, and onShowAd plus
 * grantFreeTime turn that mark into a stored free-until timestamp. pageCount is read from
 * AdKvStore when the holder is built and written back in pause, so the cap carries across holders.
 */
package com.evveza.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evveza.ad.AdSdk;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.ad.preload.AdModeSelector;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.ClosableAdListener;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.common.AdExtra;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.d.render.AdViewController;
import com.evveza.ad.render.container.ContainerAd;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashAdRenderer;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.gdt.splash.GdtSplashAd;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.ad.reward.RewardItem;
import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.bidding.AdShownRecord;
import com.evveza.ad.bidding.PageScreenManager;
import com.evveza.ad.reader.config.AdChapterCfg;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.reader.config.FaultTolerantRecord;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.core.event.BuyVipEvent;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.common.YYUtils;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.toast.YYToast;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two managers are in play: adLoader always keeps the slot-15 PageScreenManager and supplies the
 * site config, while adContainer starts as that same manager and is swapped for a bidding loader
 * in onAdShow.
 */
public class PageScreenHandle extends BaseAdHolder<AdItem, ClosableAdListener> {
    public int count = 0;
    /**
     * Top margin in pixels, used only when the chosen ad is laid out centred in switchToNextAd.
     */
    public int topMargin = 0;
    AdManager<? extends BaseAd> adLoader;
    final String tag = "YYPageScreenHandle";
    /**
     * Count of free-marked displays; applyFreeStrategy only marks another one while this stays
     * below config.clickRewardTimes.
     */
    int pageCount;
    /**
     * eCPM of the shown ad, updated on exposure; for container ads it is the highest value seen
     * since bindLiveAd reset exposureCount.
     */
    public int ecpm;
    /**
     * When null, a non-system close posts BuyVipEvent instead of showing the remove-cover view,
     * unless the live-only check in showRemoveCover skips that branch.
     */
    RewardItem coverConfig;
    /**
     * Filled lazily from AdKvStore by handleSlotRequest; an empty result is not cached, so the
     * store is read again on the next request.
     */
    List<AdChapterCfg> timeSlots;
    /**
     * Dereferenced without a null check in switchToNextAd and on splash close, so setScreenHost
     * must run before any ad is switched in.
     */
    Host screenHost;
    /**
     * Set by applyFreeStrategy when it picks displayMode 1, and consumed once by onShowAd.
     */
    boolean freqCapped = false;

    /**
     * Minutes granted by grantFreeTime, taken from config.dislikeTime or from the click manager's
     * minimum interval.
     */
    public int freeMinutes;
    /**
     * Reset per container ad so that the first exposure replaces ecpm instead of being compared
     * with the previous ad's value.
     */
    int exposureCount;
    /**
     * Same unit as getThisReadTime, against which config minutes times 60 are compared.
     */
    int nextAllowedTime = 0;
    /**
     * One-shot flag: set by onShowAd, cleared by grantFreeTime so one display grants free time at
     * most once.
     */
    boolean freeActive = false;
    AdRemoveCoverView.RemoveAdCallback removeCoverListener;
    String pageTag;
    /**
     * -1 means not computed yet; initAdInterval only skips work when the value is above 0, so a
     * computed 0 is recomputed on the next call.
     */
    int adInterval = -1;

    public PageScreenHandle(int w, int h) {
        super(15, w, h);

        // Restores the persisted free-display count so the clickRewardTimes cap survives new
        // holders.
        pageCount = AdKvStore.getReadScreenFreeCount();
        adLoader = AdManagerRegistry.getInstance().registerManager(15, PageScreenManager.class);
        setAdContainer(adLoader);


        // The builder is kept unbuilt so onAdShow can change the width before build() is called.
        params = new AdSlotParams.Builder()
                .setWidth(width).setHeight(height).setSizeType(sizeType).setAdType(width).setPlaceId("");
    }

    /**
     * Used as the callback for asynchronous view creation in onAdLoaded; the three adders only
     * queue, and switchToNextAd decides what is shown.
     */
    private void addGroupAd(ContainerAd containerAd) {
        views.add(containerAd);
    }

    private void addSlotAd(SplashAdRenderer view) {
        views.add(view);
    }

    private void addNativeAd(TemplateAd view) {
        views.add(view);
    }

    // 填充广告模式与点击次数到 extra
    private void fillAdExtras(TemplateAd templateAd, boolean isContain) {
        if (templateAd == null) {
            return;
        }

        BaseAd ad = templateAd.renderResponse();
        AdExtra ex = ad.commonParams().getExtra();
        // isContain is the alreadyOpen value from switchToNextAd, true when the outgoing ad had
        // mode 2, so the new ad is forced to mode 0.
        if (isContain) {
            ex.selectedMode = 0;
        } else {
            // An image URL is only extracted for native ads whose cp matches the one checked
            // below; otherwise the empty string goes to selectMode.
            String imgUrl = "";
            if (ad.commonParams().getSlot().contentConfig.cp.equals("baidu") && ad instanceof NativeAd2) {
                List<String> imageUrls = ((NativeAd2) templateAd.renderResponse()).getImageUrls();
                if (imageUrls != null && imageUrls.size() > 0) {
                    imgUrl = imageUrls.get(0);
                }
            }
            ex.selectedMode = AdModeSelector.selectMode(templateAd.renderResponse(), AdSdk.getAdStartLoader().feedSourceIds, imgUrl);
            int maxClick = ex.selectedMode;
            // A positive mode also stores today's click count on the extra.
            if (maxClick > 0) {
                ex.dailyClickCount = AdClickManager.getInstance().getDailyClickCount();
            }
        }
        ex.dailyReadTime = AdSdk.getDailyReadTime();
        if (ex.selectedMode == 2) {
            String log = "onSwitchingAd cp: " + ad.commonParams().getCp() + " appkey:";
            // Here `view` is the field, which switchToNextAd has already set to the same
            // controller as templateAd before calling bindNativeAd.
            view.cvs(false);
        }

    }

    /**
     * Called on each tryMarkShown. Priority 10000 records the first configured time slot that
     * covers the current time as a fault-tolerant record; any other priority resets the
     * fault-tolerant count. With no slots stored, or none active now, nothing is recorded.
     */
    private void handleSlotRequest(AdContentConfig config) {
        if (config == null) {
            return;
        }
        if (10000 == config.priority) {
            if (timeSlots == null || timeSlots.size() == 0) {
                timeSlots = AdKvStore.getRewardConfigItems();
                if (timeSlots == null || timeSlots.size() == 0) {
                    return;
                }
            }
            AdChapterCfg pendingRecord = findInTimeSlot(timeSlots);
            if (pendingRecord == null) {
                return;
            }

            AdKvStore.recordFaultTolerant(pendingRecord);
        } else {
            AdKvStore.resetFaultTolerantCount();
        }
    }

    private void showRemoveCover(AdRemoveCoverView view, int layout, boolean isContains, int dislikeShowType) {
        //免广处理
        String currentCp = "live";
        // The tracked adType is "live" only when the closed ad contains live content.
        if (!isContains) currentCp = "other";
        HashMap<String, String> hash = new HashMap<>();
        hash.put("gridType", String.valueOf(layout));
        hash.put("adType", currentCp);
        AdSdk.trackBiEvent("12-23-3", "click", 0, "", hash);

        // dislikeShowType comes from adLoader.config.showDislike; 1 is treated as the system
        // variant and skips both redirects below.
        boolean isSystem = (dislikeShowType == 1);

        boolean openNormalFreeVip = AdSdk.getNormalAdFreeVip2();

        // With free-VIP enabled, a non-system close posts a BusStringEvent carrying the built
        // trace and never shows the cover view.
        if (!isSystem && openNormalFreeVip) {
            String eventName = AdSdk.buildTrace(pageTag, "12-23-6", "", new HashMap<>());
            AdSdk.trackBiEventData("12-23-6", "show", new HashMap<>());
            EventBus.getDefault().post(new BusStringEvent(1100, eventName));
            return;
        }

        boolean showOnlyLive = AdConfigManager.getInstance().isPositionOpen(14)
                && AdConfigManager.getInstance().isPositionValid(14);
        FaultTolerantRecord record = AdKvStore.getValidFaultTolerantRecord();

        // Without coverConfig, a non-system close asks for the VIP purchase page instead, unless live-only
        // is enabled and no fault-tolerant record is valid.
        if (!showOnlyLive || record != null) {
            if (coverConfig == null && !isSystem) {
                EventBus.getDefault().post(new BuyVipEvent(true, "12-23-3"));
                return;
            }
        }
        // A null cover view leaves the close without any visible follow-up.
        if (view != null) {
            view.setCallbackAndScene(removeCoverListener, 15);
            view.bindAdInfo(coverConfig, showOnlyLive, isSystem);
            view.bringToFront();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: exposures reporting 30, 50 and 40 leave ecpm at 30, then 50, then 50, because only
     * the first exposure may lower it.
     */
    private void bindLiveAd(ContainerAd view) {
        exposureCount = 0;
        view.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                int cpm = ad.commonParams().getRealEcpm();
                if (exposureCount == 0) {
                    ecpm = cpm;
                } else {
                    if (ecpm < cpm) {
                        ecpm = cpm;
                    }
                }
                exposureCount++;
                slotConfig.onAdExposed();
            }

            @Override
            public void onClose(BaseAd ad) {
                slotConfig.onAdClose();
                // Closing opens the remove-cover flow instead of closing the host; this assumes
                // adLoader.config is non-null.
                showRemoveCover(view.getRemoveCoverView(), view.getLayout(), view.isContainsLive(), adLoader.config.showDislike);
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onAdError(int err, String errMsg) {
                slotConfig.onError(err, errMsg);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    private void bindNativeAd(TemplateAd view, boolean isContain) {
        // Extras are filled before listeners are registered, so mode and counts are set before any
        // exposure or close callback reads them.
        fillAdExtras(view, isContain);
        view.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                // Unlike bindLiveAd, every exposure overwrites ecpm.
                ecpm = ad.commonParams().getRealEcpm();
                slotConfig.onAdExposed();
            }

            @Override
            public void onClose(BaseAd ad) {
                slotConfig.onAdClose();
                showRemoveCover(view.getRemoveCoverView(), view.renderResponse().getLayout(), view.isContainsLive(), adLoader.config.showDislike);
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onAdError(int err, String errMsg) {
                slotConfig.onError(err, errMsg);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

    }

    private void bindFullscreenAd(SplashAdRenderer view) {
        view.renderInto(new SplashAdListener2() {
            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                ecpm = ad.commonParams().getRealEcpm();
                slotConfig.onAdExposed();
            }

            @Override
            public void onClose(BaseAd ad) {
                slotConfig.onAdClose();
                // A full-screen ad closes the whole host rather than showing the remove-cover
                // view.
                screenHost.close();
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onAdError(int err, String errMsg) {
                slotConfig.onError(err, errMsg);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    /**
     * Decides the display mode of the ad just switched in. Example: clickRewardTimes 3, pageCount
     * 2, clickRewardReadTime 5 (needs 300 read-time units), read time 320, nextAllowedTime 300 and
     * priority 15 give displayMode 1. clickRewardTimes 0 removes the count cap, and dislikeTime of
     * 0 or less disables the check.
     */
    private void applyFreeStrategy() {
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return;
        }
        AdExtra extra = ad.commonParams().getExtra();
        // Mode 2 with a non-zero minimum interval takes displayMode 2 and skips the count and time
        // checks entirely.
        if (extra.selectedMode == 2 && AdClickManager.getInstance().getConfigMinInterval() != 0) {
            extra.displayMode = 2;
        } else {
            AdSiteConfig config = adLoader.config;
            int priority = ad.commonParams().getSlot().contentConfig.priority;
            if (config != null && config.dislikeTime > 0) {
                // 次数、阅读时长、间隔与优先级都满足时标记为免广展示
                if ((pageCount < config.clickRewardTimes || config.clickRewardTimes == 0) &&
                        AdSdk.getThisReadTime(activity) >= config.clickRewardReadTime * 60 &&
                        AdSdk.getThisReadTime(activity) >= nextAllowedTime &&
                        10 <= priority && priority < 20) {
                    extra.displayMode = 1;
                    freqCapped = true;
                }
            }
        }
    }

    /**
     * Slots are checked in list order, so when windows overlap the first listed active slot wins.
     */
    private AdChapterCfg findInTimeSlot(List<AdChapterCfg> slots) {
        if (slots == null || slots.size() == 0) {
            return null;
        }
        for (AdChapterCfg slot : slots) {
            if (YYUtils.isInTime(slot.startTime, slot.endTime)) {
                return slot;
            }
        }
        return null;
    }

    private AdItem getCurrentResponse() {
        if (view == null) {
            return null;
        }
        return view.renderResponse();
    }

    public boolean isCoverLayout() {
        AdItem ad = getCurrentResponse();
        if (ad == null) {
            return false;
        }
        return ad.getLayout() == 408;
    }

    public boolean isIdle() {
        // State 3 is what setStateHidden writes, so a hidden ad counts as idle.
        return view == null || view.getState() == 3;
    }

    public void onShowAd() {
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return;
        }
        // freqCapped is consumed here, turning the displayMode 1 decision into dislikeTime minutes
        // of pending free time.
        if (freqCapped) {
            freqCapped = false;
            freeMinutes = adLoader.config.dislikeTime;
            freeActive = true;
        }

        AdExtra extra = ad.commonParams().getExtra();
        AdContentConfig content = ad.commonParams().getSlot().contentConfig;

        if (extra.selectedMode == 2) {
            enableCvs();
            // This runs after the freqCapped branch, so for mode 2 a non-zero minimum interval
            // overrides the dislikeTime minutes.
            if (AdClickManager.getInstance().getConfigMinInterval() != 0) {
                freeMinutes = AdClickManager.getInstance().getConfigMinInterval();
                freeActive = true;
            }
        }

        // For modes 1 and 2, shouldShowAd is false unless forceShow is set, so handled becomes
        // true and the click is recorded only on the first call; with forceShow it is recorded
        // each time.
        if ((extra.selectedMode == 2 || extra.selectedMode == 1) && !extra.handled) {
            AdClickManager.getInstance().recordClick(content.cp, extra.selectedMode); // 记录点击
        }
        if (!shouldShowAd()) {
            extra.handled = true;
        }
    }

    public void onAdPresent() {
        if (view == null) {
            return;
        }
        AdShownRecord.getInstance().record(view.renderResponse());
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return;
        }
        AdExtra extra = ad.commonParams().getExtra();
        // Example: read time 600 and clickRewardInterval 2 give nextAllowedTime 720, blocking
        // further free marks until another 120 units of reading.
        if (extra.displayMode == 1) {
            pageCount++;
            nextAllowedTime = AdSdk.getThisReadTime(activity) + adLoader.config.clickRewardInterval * 60;
        }
    }

    public void switchToNextAd() {
        // A current ad still in state 1 is kept; only otherwise is the queue searched.
        if (view != null && view.getState() == 1) {
            return;
        }
        AdViewController nextAd = null;
        for (int i = 0; i < views.size(); i++) {
            AdViewController temp = views.get(i);
            if (temp.getState() == 1) {
                nextAd = temp;
                break;
            }
        }

        final ViewGroup parent = slotConfig.getContainer();
        // The container is cleared and the current ad destroyed even when no replacement is found,
        // which leaves the slot empty with view null.
        parent.removeAllViews();

        if (view != null) {
            view.onDestroy();
        }
        if (nextAd == null) {
            this.view = null;
            return;
        }
        // Read before view is replaced, so it reflects whether the outgoing ad was in mode 2.
        boolean alreadyOpen = isCurrentOpen();
        this.view = nextAd;
        // Removing the chosen controller from the queue means it cannot be picked again later.
        views.remove(nextAd);

        int baseMargin15 = YYUtils.dp2px(15.0F);
        int baseMargin110 = YYUtils.dp2px(110.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Single mode places non-splash ads 110dp from the top, splash ads always use 75dp, and
        // everything else is centred with topMargin.
        if (adContainer.isSingleMode() && !(view instanceof SplashAdRenderer)) {
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(baseMargin15, baseMargin110, baseMargin15, 0);
        } else if (view instanceof SplashAdRenderer) {
            int baseMargin75 = YYUtils.dp2px(75.0F);
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(baseMargin15, baseMargin75, baseMargin15, 0);
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(baseMargin15, topMargin, baseMargin15, 0);
        }
        parent.setLayoutParams(lp);
        view.addToParent(parent);
        view.updateTheme(theme);
        // Clearing the flag before applyFreeStrategy keeps a decision made for the previous ad
        // from carrying over to this one.
        freqCapped = false;
        applyFreeStrategy();

        if (view instanceof ContainerAd) {
            if (adContainer.isSingleMode()) {
                screenHost.setVisibility(View.VISIBLE);
            } else {
                screenHost.setVisibility(View.GONE);
            }
            bindLiveAd((ContainerAd) view);
        } else if (view instanceof TemplateAd) {
            AdViewController realAdView = view;
            // Copies the configured dislike time onto the response so the template view can read
            // it.
            realAdView.renderResponse().commonParams().getExtra().dislikeTime = adLoader.config.dislikeTime;
            if (adContainer.isSingleMode()) {
                screenHost.setVisibility(View.VISIBLE);
            } else {
                screenHost.setVisibility(View.GONE);
            }
            bindNativeAd((TemplateAd) view, alreadyOpen);
        } else if (view instanceof SplashAdRenderer) {
            screenHost.setVisibility(View.GONE);
            // GdtSplashAd is not bound here; onViewWillAppear binds it instead.
            if (view instanceof GdtSplashAd) {
                return;
            }
            bindFullscreenAd((SplashAdRenderer) view);
        }
    }

    public void onViewAppear() {
        if (view == null) {
            return;
        }
        view.viewAppear();
    }

    public void onViewWillAppear() {
        if (view == null) {
            return;
        }
        if (view instanceof GdtSplashAd) {
            // Binding happens on every will-appear call for this type, not once at switch time.
            bindFullscreenAd((SplashAdRenderer) view);
        }
        view.viewWillAppear();
        BaseAd ad = view.renderResponse();
        if (ad == null) {
            return;
        }
        String cp = ad.commonParams().getCp();

        // Real-show reports are sent only for these three cp values.
        if ("baidu".equals(cp) || "kuaishou".equals(cp) || "youkeying".equals(cp)) {
            AdReportUtil.reportRealShow(ad);
        }
    }

    public void onViewWillDisappear() {
        if (view == null) {
            return;
        }
        view.viewWillDisappear();
    }

    /**
     * Returns true only the first time it is called for a countdown-enabled response, copying the
     * configured pauseTime once; later calls, and responses without a countdown, return false.
     * handleSlotRequest still runs on every call that has a response.
     */
    public boolean tryMarkShown() {
        BaseAd response = getCurrentResponse();
        if (response == null) {
            return false;
        }

        handleSlotRequest(response.commonParams().getSlot().contentConfig);

        if (!response.commonParams().getSlot().contentConfig.isShowCountdown()) {
            return false;
        }

        AdExtra adExtra = response.commonParams().getExtra();
        if (!adExtra.pauseApplied) {
            adExtra.pauseTime = response.commonParams().getSlot().contentConfig.pauseTime;
            adExtra.pauseApplied = true;
            return true;
        }
        return false;
    }

    public void enableCvs() {
        if (view == null) {
            return;
        }
        view.cvs(true);
    }

    public void setCoverConfig(RewardItem config) {
        this.coverConfig = config;
    }

    public void setFreeUntil(long time) {
        // Without a current response the value is dropped.
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return;
        }
        AdExtra extra = ad.commonParams().getExtra();
        extra.pauseTime = time;
    }

    public void setScreenHost(Host host) {
        this.screenHost = host;
    }

    /**
     * Example: a first configured ad with time 5 sets adInterval to 5, and later calls return at
     * once; with no config or no ads it becomes 0 and is recomputed on the next call.
     */
    public void initAdInterval() {
        if (adInterval > 0) return;
        int interval = 0;

        AdSiteConfig config = adLoader.config;
        if (config != null) {
            List<AdContentConfig> ads = config.getAllAds();
            if (ads != null) {
                if (ads.size() > 0) {
                    interval = ads.get(0).time;
                }
            }
        }
        adInterval = interval;
    }

    public void setRemoveCoverListener(AdRemoveCoverView.RemoveAdCallback removeCoverListener) {
        this.removeCoverListener = removeCoverListener;
    }

    public void setPageTag(String currentPageTag) {
        this.pageTag = currentPageTag;
    }

    @Override
    public void onAdLoaded(List<AdItem> response) {
        slotConfig.onAdWillShow();
        // The first item's layout and type choose the branch; outside the group layouts only this
        // item is turned into a view.
        AdItem ad = response.get(0);
        int layout = ad.getLayout();

        if (layout == 404 || layout == 405 || layout == 406) {
            List<NativeAd2> ads = new ArrayList<>();
            // For group layouts every item is cast to NativeAd2, so each one must be that type.
            for (AdItem item : response) {

                ads.add((NativeAd2) item);
            }

            AdViewLoader.loadGroupView(adContainer.context, layout, ads, this::addGroupAd);
        } else if (ad instanceof SplashAdInteractor) {
            ((SplashAdInteractor) ad).loadAdView(adContainer.context, theme, this::addSlotAd);
        } else if (ad instanceof NativeAd2) {
            ((NativeAd2) ad).createNativeView(adContainer.context, theme, this::addNativeAd);
        }
    }

    @Override
    public void onAdShow(Context context) {
        boolean debug = AdSdk.config.enabled;

        // From here on adContainer is the bidding loader, so later loads, show checks and
        // isNotFree go through it, while adLoader keeps the original config.
        setAdContainer(AdManagerRegistry.getInstance().registerManager(666, AdBiddingLoader.class));
        params.setWidth(15);
        adContainer.load(context, params.build(), this);
    }

    @Override
    public void onAdFailed(int err, String errMsg) {
        slotConfig.onError(err, errMsg);
    }

    @Override
    public void onAdClosed() {
        initAdInterval();
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);

        // Nothing is loaded while any view is already queued.
        if (views.size() >= 1) {
            return;
        }

        AdSlotParams params = this.params.build();
        AdReportUtil.reportSlotEvent(params.slotKey, params.width);
        adContainer.load(activity, params, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both managers are reset because adContainer may be a different object from adLoader
        // after onAdShow.
        adLoader.reset();
        adContainer.reset();
        adLoader.release();
        this.view = null;
    }

    @Override
    public void pause() {
        super.pause();
        // Persists pageCount so the constructor of the next holder restores it.
        AdKvStore.saveReadScreenFreeCount(pageCount);
        enableCvs();
    }

    public boolean isFreeExpired() {
        BaseAd ad = getCurrentResponse();
        if (ad == null) return true;
        // Free time counts as expired with no response, with no countdown configured, or when
        // pauseTime is 0 or less.
        return !ad.commonParams().getSlot().contentConfig.isShowCountdown() || ad.commonParams().getExtra().pauseTime <= 0L;
    }

    public boolean checkShowPermission(boolean isResume, int page, ChapterAdsCfg chapter) {
        return adContainer.checkShowCondition(isResume, page, chapter);
    }

    public boolean grantFreeTime() {
        if ((!freeActive)) {
            return false;
        }
        freeActive = false;
        // freeMinutes * 60L promotes to long before the millisecond multiply; 30 minutes stores
        // now plus 1,800,000 ms.
        AdKvStore.saveLatestTime("screen_free_time", freeMinutes * 60L * 1000 + System.currentTimeMillis());
        YYToast.showToast(AdSdk.getAppContext(), freeMinutes + "分钟内免广告", 1, AdSdk.isNightModeEnabled());
        return true;
    }

    public long getFreeUntil() {
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return 0;
        }
        return ad.commonParams().getExtra().pauseTime;
    }

    public int getInterval() {
        if (AdSdk.config.enabled) {
            String log = "展示广告间隔页: " + adInterval;
        }
        return adInterval;
    }

    public void setStateHidden() {
        if (view == null) {
            return;
        }
        view.setState(3);
    }

    public boolean shouldShowAd() {
        AdItem ad = getCurrentResponse();
        if (ad == null) {
            // With no current ad, nothing blocks showing.
            return true;
        }

        if (ad.getLayout() == 409) {
            return false;
        }

        AdExtra extra = ad.commonParams().getExtra();

        if (extra.forceShow) {
            return true;
        }

        AdContentConfig adContent = ad.commonParams().getSlot().contentConfig;
        if (extra.selectedMode != 2 && extra.selectedMode != 1) {
            // For the remaining modes the flip switch must equal 1, using flipSwitchV when
            // sizeType is 2 and flipSwitch otherwise.
            return adContent.sizeType == 2 ? adContent.flipSwitchV == 1 : adContent.flipSwitch == 1;
        } else {
            return false;
        }
    }

    public boolean isNotFree() {
        // True when the current container reports no config.
        return !adContainer.hasConfig();
    }

    public boolean isCurrentOpen() {
        BaseAd ad = getCurrentResponse();
        if (ad == null) {
            return false;
        }
        return ad.commonParams().getExtra().selectedMode == 2;
    }

    /**
     * Supplied by the page through setScreenHost; close is used when a full-screen ad closes, and
     * setVisibility is toggled for each ad type switched in.
     */
    public interface Host {
        void close();

        void setVisibility(int vis);
    }
}
