/*
 * Gathers splash and native ads from several loaders into a shared pool and hands one winner to a
 * waiting callback. beginLoad builds one AdRequest per candidate content config and starts every
 * load; each arriving ad goes through addAd, which may reject it, and then tryShowPending.
 * showNextAd(Context) starts a timer of getTimeoutMs, and when it fires scheduleShow either shows
 * at once or sets pendingShow so the next arrival shows. stopShowing either starts a new round
 * when nothing arrived or shows from the pool. The private showNextAd sorts the pool, takes the
 * first entry, may reprice it, reports it and trims the rest to maxCacheSize.
 */
package com.evveza.ad.splash.bidding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evveza.ad.AdSdk;
import com.evveza.ad.bidding.ratio.PddRatioManager;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.strings.AdStrings;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashBiddingManager extends AdManager<AdItem> {
    /**
     * Ads that loaded and wait to be shown; add, sort, pick and trim happen inside synchronized
     * blocks on this list.
     */
    final List<AdItem> adPool = new ArrayList<>();

    /**
     * Set by scheduleShow when the loader is not a BiddingStrategy; the next ad that arrives then
     * calls showNextAd through tryShowPending. Cleared once an ad is taken from the pool.
     */
    boolean pendingShow = false;
    /**
     * Default cap for trimMaxAds; onConfigReady replaces it with poolConfig.cap when a pool config
     * exists.
     */
    int maxCacheSize = 10;
    /**
     * Delay before scheduleShow runs; onConfigReady sets it from config.
     */
    int timeoutMs = 4 * 1000;
    /**
     * Once set, the private showNextAd returns at once and later clicks are ignored; release
     * destroys it and sets it back to null.
     */
    AdItem shownAd;

    AdCacheCallback listener;

    // 此次请求已经获取到的广告数量
    int adCount = 0;

    /**
     * Sends a pool event only when the loader is a BiddingStrategy and config asks for pool
     * reports. Callers pass the event code and the pool size at that moment, so for trimmed ads
     * the size still includes the ad being removed.
     */
    private void reportEvent(AdItem ad, int event, int poolSize) {
        if (loader instanceof BiddingStrategy && config != null && config.reportAdPool) {
            AdReportUtil.reportPool(ad, String.valueOf(event),
                    ad.commonParams().getSlot().key,
                    String.valueOf(maxCacheSize),
                    String.valueOf(poolSize),
                    String.valueOf(ad.commonParams().getSlot().layerIndex),
                    ad.commonParams().getSlot().contentConfig.cpWeight,
                    String.valueOf(0));
        }
    }

    /**
     * Counts and pools a loaded ad. Under a BiddingStrategy only ads without a valid priority add
     * to adCount; ads with a valid priority go into the pool uncounted, unless their eCPM is below
     * the insured eCPM. For example eCPM 80 with insured 100 gets biddingFail, event 7 and is
     * dropped. Without bidding every ad is counted.
     */
    private void addAd(AdItem ad) {
        if (loader instanceof BiddingStrategy) {
            if (!ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                adCount += 1;
            } else if (ad.commonParams().getEcpm() < ad.commonParams().getInsuredEcpm()) {
                if (AdSdk.config.enabled) {
                    YYLog.logD("YYSplashManager", "" + ad.commonParams().getCp() + "" +
                            ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm() + "" + ad.commonParams().getSortEcpm() + "" +
                            ad.commonParams().getSlot().contentConfig.cpWeight + "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime())));

                }
                // The rejected ad is told it lost and never enters the pool, so the return below
                // skips the add.
                ad.biddingFail(ad.commonParams().getRealEcpm(), 0, "");
                reportEvent(ad, 7, adPool.size());
                return;
            }
        } else {
            // 非竞价模式， 获取到的广告都要计数
            adCount += 1;
        }
        if (AdSdk.config.enabled) {
            YYLog.logD("YYSplashManager", "" + ad.commonParams().getCp() + " 是否是竞价广告: " + ad.commonParams().getSlot().contentConfig.hasValidPriority() + "" +
                    ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm() + "" + ad.commonParams().getSortEcpm() + "" +
                    ad.commonParams().getSlot().contentConfig.cpWeight + "" + ad.commonParams().getSlot().contentConfig.placeId + "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime())));
        }
        // Adding and reporting under the lock keeps the reported size equal to the list after this
        // add.
        synchronized (adPool) {
            adPool.add(ad);
            reportEvent(ad, 1, adPool.size());
        }
    }

    /**
     * Only acts after the timer has armed pendingShow and the pool holds at least one ad.
     */
    private void tryShowPending() {
        if (pendingShow && adPool.size() > 0) {
            showNextAd();
        }
    }

    /**
     * Picks the winner for one waiting callback. It stops if an ad is already shown or no callback
     * is queued, prunes invalid entries, and fails the callback with code 20005 when nothing is
     * left. Otherwise it sorts, takes index 0, removes it from the pool, sets a layout code and
     * delivers a one-element list.
     */
    private void showNextAd() {
        if (shownAd != null) {
            return;
        }

        // The callback is taken from the queue before the pool is checked, so an empty pool
        // consumes it with a failure instead of leaving it waiting.
        Map.Entry<Integer, AdManagerCallback<AdItem>> callback = pollCallback(true);
        if (callback == null) {
            return;
        }

        if (AdSdk.config.enabled) {
            YYLog.logD("YYSplashManager", "移除之前广告池广告数量: " + adPool.size());
        }
        removeInvalid(adPool);
        if (AdSdk.config.enabled) {
            YYLog.logD("YYSplashManager", "移除之后广告池广告数量: " + adPool.size());
        }

        if (adPool.size() <= 0) {
            if (callback.getValue() != null) {
                callback.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            }
            return;
        }
        // Cleared before picking so an arrival during delivery does not start a second show.
        pendingShow = false;
        synchronized (adPool) {
            logAdPool();
            sortByEcpm(adPool);

            AdItem ad = adPool.get(0);
            // Removing the winner first makes index 0 of the remaining pool the runner-up used as
            // the second price below.
            this.removeAd(ad);

            if (ad.commonParams().getSlot().contentConfig.cp.equals("")) {
                // With a pool of [500, 300] after sorting, 500 is removed and 300 becomes
                // slotSecondPrice; if nothing remains the price is 0.
                int slotSecondPrice = adPool.size() > 0 ? adPool.get(0).commonParams().getRealEcpm() : 0;
                applyBidPrice(ad, slotSecondPrice);
            }

            if (AdSdk.config.enabled) {
                YYLog.logD("YYSplashManager", "" + ad.commonParams().getCp() + " 是否是竞价广告: "
                        + ad.commonParams().getSlot().contentConfig.hasValidPriority() + "" + ad.commonParams().getEcpm() + ""
                        + ad.commonParams().getInsuredEcpm() + "" + ad.commonParams().getSortEcpm() + "" + ad.commonParams().getSlot().contentConfig.cpWeight
                        + "" + ad.commonParams().getSlot().contentConfig.placeId + ""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime())));
            }
            // Set before the callback runs, so any re-entry into showNextAd during onAdLoaded
            // returns early.
            shownAd = ad;
            // Layout code by ad kind: 100 for a splash interactor, 101 when its renderType is 2,
            // 102 or 103 for NativeAd2 by expressRender, and 0 for anything else.
            int layout = 0;
            if (ad instanceof SplashAdInteractor) {
                layout = 100;
                int renderType = ad.commonParams().getSlot().renderType;
                if (renderType == 2) {
                    layout = 101;
                }
            } else if (ad instanceof NativeAd2) {
                if (ad.commonParams().getExtra().expressRender) {
                    layout = 103;
                } else {
                    layout = 102;
                }
            }
            reportEvent(ad, 2, adPool.size());

            ad.setLayout(layout);
            ad.setChildrenIndex(0);
            List<AdItem> list = new ArrayList<>();
            list.add(ad);
            callback.getValue().onAdLoaded(list);
            // biddingSuccess is sent after delivery and only to ads with a valid priority.
            if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                ad.biddingSuccess(ad.commonParams().getRealEcpm());
            }
            // The leftover pool is pruned and cut to maxCacheSize so it can serve a later request.
            removeInvalid(adPool);
            trimMaxAds();
        }
    }

    @Override
    public void requestConfig(Context context, AdSlotParams params, boolean cached) {
        super.requestConfig(context, params, cached);
    }

    @Override
    public void onConfigFailure(int errCode, String errMsg) {
        // A failed config load is passed to the next queued callback; without one it is dropped.
        Map.Entry<Integer, AdManagerCallback<AdItem>> callback = pollCallback(false);
        if (callback == null) {
            return;
        }
        callback.getValue().onAdFailed(errCode, errMsg);
    }

    @Override
    public void onConfigReady(Context context) {
        // With no config, the default cap and timeout stay in force.
        if (config == null) {
            return;
        }
        if (config.poolConfig != null) {
            maxCacheSize = config.poolConfig.cap;
        }
        if (loader instanceof BiddingStrategy) {
            // waitTime is in seconds: 3 gives 3000 ms, and 0 or a negative value falls back to
            // 5000 ms. Loaders that are not a BiddingStrategy always get 4000 ms.
            timeoutMs = config.waitTime * 1000;
            if (timeoutMs <= 0) {
                timeoutMs = 5000;
            }
        } else {
            timeoutMs = 4000;
        }
    }

    @Override
    public void beginLoad(Context context, AdSlotParams params) {
        super.beginLoad(context, params);
        // The per-round count is reset here, so stopShowing sees only ads counted since this call.
        adCount = 0;
        List<AdContentConfig> adContentConfigs = getCandidates();
        // Returns without requests when there are no candidates or context or params is null; no
        // key is registered then.
        if (adContentConfigs.size() <= 0 || params == null || context == null) {
            return;
        }
        // Under bidding, when the first candidate has a valid priority, the result of a second
        // getCandidates call is appended, so both batches load in this round.
        if ((loader instanceof BiddingStrategy) && adContentConfigs.get(0).hasValidPriority()) {
            List<AdContentConfig> adContentConfigs2 = getCandidates();
            if (adContentConfigs2 != null) {
                adContentConfigs.addAll(adContentConfigs2);
            }
        }

        int width = YYScreenUtil.getWidth(context);
        int height = YYScreenUtil.getHeight(context);
        List<AdRequest> adRequests = new ArrayList<>();
        for (AdContentConfig adContentConfig : adContentConfigs) {
            // Configs whose cp is empty are skipped unless AdKvStore.isAdPddSwitchOn() returns
            // true.
            if ("".equals(adContentConfig.cp) && !AdKvStore.isAdPddSwitchOn()) {
                continue;
            }
            HashMap<String, String> extra = new HashMap<>();
            boolean enableNotification = false;
            // Without a config the request uses siteCfgId 1, way 1, no notify flag and an empty
            // extra map.
            int configId = 1, configWay = 1;
            if (config != null) {
                enableNotification = config.enableMatNotify == 1;
                configId = config.siteCfgId;
                configWay = config.way;
                extra = config.extra;
            }
            AdSlotInfo supportRenderResolution = null;
            // Slot info from the bidding strategy is attached only for one specific cp value;
            // other requests carry null.
            if ((loader instanceof BiddingStrategy) && "toutiao".equals(adContentConfig.cp)) {
                supportRenderResolution = ((BiddingStrategy) loader).getSlotInfo(adContentConfig);
            }
            AdRequest request = new AdRequest.AdRequestBuilder()
                    .style(10)
                    .slotKey(params.slotKey)
                    .placeId(params.placeId)
                    .height(params.height)
                    .size(width, height)
                    .width(params.width)
                    .matNotify(enableNotification)
                    .siteCfgId(configId)
                    .way(configWay)
                    .adType(params.adType)
                    .extra(extra)
                    .contentConfig(adContentConfig)
                    .slotInfo(supportRenderResolution)
                    .splashData(params.source)
                    .build();
            // Every key is registered before any load starts, so onKeyDone from a fast callback
            // always finds its key.
            addKey(request.key);
            adRequests.add(request);
        }
        for (AdRequest request : adRequests) {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYSplashManager", "" + request.contentConfig.cp + " placeId: " + request.contentConfig.placeId + "" + request.contentConfig.appKey + "" + request.contentConfig.priority +
                        "" + request.contentConfig.siteId + "" + request.contentConfig.appKey + "" + request.contentConfig.style);
            }
            // A config with no loader is skipped, but its key stays registered.
            AdLoader loader = createLoader(request);
            if (loader == null) {
                continue;
            }
            // 开屏位兼容信息流样式时请求原生广告
            if ("splashCompatibleStream".equals(request.contentConfig.style)) {
                // 请求竖版原生广告
                if ("baidu".equals(request.contentConfig.cp)) {
                    loader.loadNativePortraitAd(context, request, new NativeAdListener2() {
                        @Override
                        public void onAdLoaded(List<NativeAd2> ads) {
                            // Only the first ad of the list is pooled; its slot key marks the
                            // request done before a pending show is tried.
                            AdItem adItem = ads.get(0);
                            addAd(adItem);
                            onKeyDone(adItem.commonParams().getSlot().key);
                            tryShowPending();
                        }

                        @Override
                        public void onAdLoaded(BaseAd ad) {
                            // Single-ad callbacks are forwarded to AdListenerHelper, which decides
                            // how they reach the list overload.
                            AdListenerHelper.notifyLoaded(this, ad);
                        }

                        @Override
                        public void onFail(int code, String message, AdRequest request) {
                            AdListenerHelper.notifyFailed(this, code, message, request);
                        }

                        @Override
                        public void onError(int code, String message, AdRequest request) {
                            if (AdSdk.config.enabled) {
                                YYLog.logD("YYSplashManager", "" + request.contentConfig.cp + "" + code + "" + message + "" + (request.type == 11) + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId + "" + request.contentConfig.priority + "" +  request.contentConfig.priority + "" + request.contentConfig.hasValidPriority());
                            }
                            // A load error only logs and marks the key done; the pool and adCount
                            // do not change.
                            onKeyDone(request.key);
                        }
                    });
                } else {
                    // 请求信息流原生广告
                    loader.loadNativeFeedAd(context, request, new NativeAdListener2() {
                        @Override
                        public void onAdLoaded(List<NativeAd2> ads) {
                            AdItem adItem = ads.get(0);
                            addAd(adItem);
                            onKeyDone(adItem.commonParams().getSlot().key);
                            tryShowPending();
                        }

                        @Override
                        public void onAdLoaded(BaseAd ad) {
                            AdListenerHelper.notifyLoaded(this, ad);
                        }

                        @Override
                        public void onFail(int code, String message, AdRequest request) {
                            AdListenerHelper.notifyFailed(this, code, message, request);
                        }

                        @Override
                        public void onError(int code, String message, AdRequest request) {
                            if (AdSdk.config.enabled) {
                                YYLog.logD("YYSplashManager", "" + request.contentConfig.cp + "" + code + "" + message + "" + (request.type == 11) + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId + "" + request.contentConfig.priority + "" +  request.contentConfig.priority + "" + request.contentConfig.hasValidPriority());
                            }
                            onKeyDone(request.key);
                        }
                    });

                }
            } else {
                // 请求启动广告
                loader.loadSplashAd(context, request, new SplashAdEvents() {
                    @Override
                    public void onAdClosed(SplashAdInteractor ad) {
                        // Here onAdClosed is the hook that puts the splash ad into the pool, marks
                        // its key done and tries a pending show.
                        addAd(ad);
                        onKeyDone(ad.commonParams().getSlot().key);
                        tryShowPending();
                    }

                    @Override
                    public void onAdClicked(SplashAdInteractor ad) {
                        // The first click claims shownAd, drops every queued callback and hands
                        // the ad straight to the cache listener; later clicks, or a click after a
                        // shown ad, do nothing.
                        if (shownAd != null) {
                            return;
                        }
                        shownAd = ad;
                        clearCallbacks();
                        if (listener != null) {
                            listener.onAdReady((SplashAdInteractor) shownAd);
                        }
                    }

                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        AdListenerHelper.notifyLoaded(this, ad);
                    }

                    @Override
                    public void onFail(int code, String message, AdRequest request) {
                        AdListenerHelper.notifyFailed(this, code, message, request);
                    }

                    @Override
                    public void onError(int code, String message, AdRequest request) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD("YYSplashManager", "" + request.contentConfig.cp + "" + code + "" + message + "" + (request.type == 11) + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId + "" + request.contentConfig.priority + "" +  request.contentConfig.priority + "" + request.contentConfig.hasValidPriority());
                        }
                        onKeyDone(request.key);
                    }
                });
            }
        }
    }

    @Override
    public void stopShowing() {
        super.stopShowing();
        // When this round counted no ads and the loader is not ready, and either the loader bids
        // or nothing is shown, a new round starts with the current params instead of showing. Ads
        // with a valid priority are not counted by addAd, so a bidding round that pooled only such
        // ads also reloads.
        if (adCount <= 0 && !isLoaderReady()
                && ((loader instanceof BiddingStrategy) || shownAd == null)) {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYSplashManager", "当前请求阶中没有返回广告，直接请求下一阶: " + loader.getClass().getSimpleName());
            }
            beginLoad(context, currentAd);
            return;
        }
        if (AdSdk.config.enabled) {
            YYLog.logE("YYSplashManager", "当前层请求结束，匹配广告: ");
        }
        // Otherwise the best pooled ad goes to the waiting callback.
        showNextAd();
    }

    @Override
    public void onAdFailed(AdItem ad) {
        // Only ads with a valid priority get a loss notice, sent with their eCPM and reason code
        // 1; every failed ad gets event 4.
        if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
            ad.biddingFail(ad.commonParams().getEcpm(), 1, "");
        }
        reportEvent(ad, 4, adPool.size());
    }

    @Override
    public void release() {
        super.release();
        // The shown ad is destroyed and cleared before the listener is dropped.
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
        listener = null;
    }

    public void setAdCacheCallback(AdCacheCallback adCacheCallback){
        listener = adCacheCallback;
    }

    public void startActivityAndFinish(Activity activity, Intent intent) {
        // A splash interactor receives both the intent and the activity to do the switch itself;
        // any other shown ad, or none, starts the intent and finishes the activity here.
        if (shownAd instanceof SplashAdInteractor) {
            ((SplashAdInteractor)shownAd).startActivityAndFinish(intent, activity);
        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
        if (AdSdk.config.enabled) {
            String message = "" + config.siteCfgId;
        }
        // The show runs after the configured timeout, for example 4000 ms without bidding, and
        // goes through the handler's weakHandler.
        YYHandler.getInstance().weakHandler.postDelayed(this::scheduleShow, getTimeoutMs());
    }

    private void scheduleShow() {
        // With a BiddingStrategy the timer shows straight from the current pool; otherwise it only
        // arms pendingShow, so showing waits for the next arriving ad.
        if (loader instanceof BiddingStrategy) {
            showNextAd();
        } else {
            pendingShow = true;
        }
    }

    /**
     * Logging only; does nothing when the SDK debug flag is off.
     */
    private void logAdPool() {
        if (!AdSdk.config.enabled) {
            return;
        }
        for (AdItem ad : adPool) {
            YYLog.logI("YYSplashManager", "" + ad.commonParams().getCp() + " 是否是竞价广告: "
                    + ad.commonParams().getSlot().contentConfig.hasValidPriority() + "" + ad.commonParams().getEcpm() + ""
                    + ad.commonParams().getInsuredEcpm() + "" + ad.commonParams().getSlot().contentConfig.placeId + ""
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime())));
        }
    }

    // 按第二名价格折算胜出广告的真实 eCPM
    private void applyBidPrice(AdItem ad, int slotSecondPrice) {
        // Stores the runner-up price in the ad's extra, then rewrites the real eCPM. With no
        // runner-up the price is divided by 0.75: 300 becomes 400. Otherwise the gap above the
        // second price is scaled by the PddRatioManager ratio and the sum divided by 0.75: real
        // 300, second 200 and ratio 0.5 give (200 + 50) / 0.75 = 333.33, cut to 333 by the int
        // cast.
        int currentRealEcpm = ad.commonParams().getRealEcpm();
        ad.commonParams().getExtra().secondPrice = slotSecondPrice;

        if (AdSdk.config.enabled) {
            String message = "" + slotSecondPrice + " price: " + currentRealEcpm;
        }

        if (slotSecondPrice <= 0) {
            currentRealEcpm = (int) (currentRealEcpm / 0.75);
            ad.commonParams().setRealEcpm(currentRealEcpm);
        } else {
            float price = PddRatioManager.getInstance().getRatio();
            int realEcpm = (int) ((slotSecondPrice + (currentRealEcpm - slotSecondPrice) * price) / 0.75);
            if (AdSdk.config.enabled) {
                String message = "" + currentRealEcpm / 0.74 + " 拼多多真实价格: " +
                        currentRealEcpm + "" + slotSecondPrice + "" + price + " 排名第二的价格："+ slotSecondPrice + "" +realEcpm;
            }
            ad.commonParams().setRealEcpm(realEcpm);
        }
    }

    /**
     * A null ad is ignored; List.remove drops the first entry equal to it.
     */
    private void removeAd(AdItem ad) {
        if (ad == null) {
            return;
        }
        adPool.remove(ad);
    }

    /**
     * Keeps the first maxCacheSize entries in the current order, which follows the sort in
     * showNextAd, and removes the rest through the iterator. With cap 10 and 12 entries, positions
     * 10 and 11 get biddingFail if they have a valid priority, event 5, and are removed; a cap of
     * 0 empties the pool.
     */
    private void trimMaxAds() {
        synchronized (adPool) {
            int current = 0;
            if (AdSdk.config.enabled) {
                YYLog.logD("YYSplashManager", "removeMaxAd 当前列表数量: " + adPool.size() + " 最大缓存数量: " + maxCacheSize);
            }
            Iterator<AdItem> iter = adPool.iterator();
            while (iter.hasNext()) {
                AdItem ad = iter.next();
                if (current++ >= maxCacheSize) {
                    if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                        ad.biddingFail(ad.commonParams().getRealEcpm(), 0, "");
                    }
                    reportEvent(ad, 5, adPool.size());
                    if (AdSdk.config.enabled) {
                        YYLog.logD("YYSplashManager", "" + ad.commonParams().getCp() + " 是否是竞价广告: "
                                + ad.commonParams().getSlot().contentConfig.hasValidPriority() + "" + ad.commonParams().getEcpm() + ""
                                + ad.commonParams().getInsuredEcpm() + "" + ad.commonParams().getSlot().contentConfig.placeId + ""
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime())));
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop walks the list.
                    iter.remove();
                }
            }
            logAdPool();
        }
    }

    @Override
    public int getTimeoutMs() {
        if (AdSdk.config.enabled) {
            YYLog.logD("YYSplashManager", timeoutMs + "");
        }
        return timeoutMs;
    }
}
