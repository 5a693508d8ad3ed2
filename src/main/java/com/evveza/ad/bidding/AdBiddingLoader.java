/*
 * Keeps loaded ads in five pools and decides which of them a waiting caller receives. beginLoad
 * turns candidate content configs into requests through filterAds and buildRequest and starts one
 * loader per request. The loader callbacks pass results to addAdsToPool, which puts each ad into
 * one pool and reports it. stopShowing drops invalid ads, then either loads again or lets
 * dispatchFromCache answer the next queued callback: key 5 goes to processSortOn5, and key 15 goes
 * to processSortOn15, which may call tryVerticalGroup. Chosen ads leave the pools through
 * removeAd, reportBidResult settles their price, and trimOverflow cuts the pools back to
 * maxCacheCount.
 */
package com.evveza.ad.bidding;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.bidding.ratio.PddRatioManager;
import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.load.base.LoadConfig;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config.PoolConfig;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.load.base.AdLoader;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.strings.AdStrings;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.nativead.api.NativeAdOperations;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdBiddingLoader extends AdManager<AdItem> {
    /**
     * Serves as the value that cp and style are compared with in the special branches, and as the
     * key passed to reportAd when an ad enters a pool.
     */
    final String emptyKey = "";

    /**
     * Holds ads that implement NativeAdOperations. For display, only processSortOn15 draws on it;
     * price scans and trimming also include it.
     */
    final List<AdItem> customAds = new ArrayList<>();
    /**
     * Holds ads that implement SplashAdInteractor. Like customAds, only the trigger-15 path serves
     * them.
     */
    final List<AdItem> splashAds = new ArrayList<>();
    /**
     * Holds ads with a valid priority that none of the earlier routing checks caught. Both trigger
     * paths serve them.
     */
    final List<AdItem> biddingAds = new ArrayList<>();
    /**
     * Holds style-65 ads. Only processSortOn5 serves them, and processSortOn15 leaves them out of
     * its count entirely.
     */
    final List<AdItem> topBidAds = new ArrayList<>();
    /**
     * Holds everything else. It is the only pool that raises loadedCount, and trimOverflow
     * protects its first showCount entries.
     */
    final List<AdItem> waitingAds = new ArrayList<>();
    // 缓存广告的上限
    int maxCacheCount;
    // 最少缓存显示数目
    int showCount;
    // 已经加载的广告数目
    int loadedCount;
    /**
     * Set by onSlotPrepared and cleared only by release. While it is true, every retryDelayedLoad
     * call re-runs updateAdSourceIds for 15, even when the call came from a width-5 slot;
     * needRetryOn5 behaves the same way for 5.
     */
    boolean needRetryOn15 = false;
    boolean needRetryOn5 = false;

    /**
     * Holds the last LoadConfig with triggerType 5 that loadConfig found. It gates the two-item
     * layout in processSortOn5 and is null after release.
     */
    LoadConfig firstRule;
    /**
     * Holds the last LoadConfig with triggerType 15. It gates tryVerticalGroup.
     */
    LoadConfig secondRule;
    AdListener2 adSettings;

    /**
     * Rules are read once here. release clears them, and they come back only if loadConfig is
     * called again.
     */
    public AdBiddingLoader() {
        loadConfig();
    }

    /**
     * 加入特殊广告
     */
    private boolean addSpecialStyleAd(final AdItem item) {
        // addAdsToPool tests style 65 before the splash and native types, so an ad with this style
        // lands in topBidAds whatever its class.
        if (item.commonParams().getAdStyle() == 65) {
            synchronized (topBidAds) {
                topBidAds.add(item);
            }
            // The count is taken after the add, so it includes this ad. Status 1 also makes
            // reportAd rebuild the ad's requestHash.
            reportAd(item, 1, emptyKey, totalCount(), "");
            if (AdSdk.config.enabled) {
                AdCommonParams param = item.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = "" + config.cp
                        + "" + config.placeId + "" + param.getAdStyle()
                        + "" + param.getEcpm()
                        + "" + config.cpWeight + ""
                        + param.getSortEcpm() + "" + param.getInsuredEcpm();
            }
            return true;
        }
        return false;
    }

    /**
     * 加入可以参加竞价的广告
     */
    private void addBiddingAd(final AdItem item) {
        if (AdSdk.config.enabled) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String log = ""
                    + config.cp + "" + config.placeId + "" + param.getAdStyle()
                    + "" + biddingAds.size() + ""
                    + param.getEcpm() + "" + config.cpWeight
                    + "" + param.getSortEcpm() + ""
                    + param.getInsuredEcpm();
        }

        synchronized (biddingAds) {
            biddingAds.add(item);
        }
        reportAd(item, 1, emptyKey, totalCount(), "");
    }

    /**
     * 加入待竞价的广告
     */
    private void addWaitingAd(final AdItem item) {
        synchronized (waitingAds) {
            waitingAds.add(item);
        }
        // loadedCount grows only here, so ads routed to the other four pools never count as loaded
        // for the reload check in stopShowing. beginLoad resets it to 0.
        loadedCount += 1;
        if (AdSdk.config.enabled) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String log = "" + config.cp
                    + "" + config.placeId + "" + param.getAdStyle()
                    + "" + param.getEcpm()
                    + "" + config.cpWeight + ""
                    + param.getSortEcpm() + "" + param.getInsuredEcpm();
        }
        reportAd(item, 1, emptyKey, totalCount(), "");
    }

    /**
     * 加入开屏广告
     */
    private boolean addSplashAd(final AdItem item) {
        // This check runs after the style-65 test and before the NativeAdOperations test, so a
        // class that implements both interfaces goes to splashAds.
        if (item instanceof SplashAdInteractor) {
            synchronized (splashAds) {
                splashAds.add(item);
            }
            reportAd(item, 1, emptyKey, totalCount(), "");
            if (AdSdk.config.enabled) {
                AdCommonParams param = item.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = ""
                        + config.cp + "" + config.placeId + "" + param.getAdStyle()
                        + "" + param.getEcpm()
                        + "" + config.cpWeight + ""
                        + param.getSortEcpm() + "" + param.getInsuredEcpm();
            }
            return true;
        }
        return false;
    }

    /**
     * 加入自渲染广告
     */
    private boolean addNativeAd(final AdItem item) {
        // Only ads that are neither style 65 nor splash interactors reach this check.
        if (item instanceof NativeAdOperations) {
            synchronized (customAds) {
                customAds.add(item);
            }
            reportAd(item, 1, emptyKey, totalCount(), "");
            if (AdSdk.config.enabled) {
                AdCommonParams param = item.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = ""
                        + config.cp + "" + config.placeId + "" + param.getAdStyle()
                        + "" + param.getEcpm()
                        + "" + config.cpWeight + ""
                        + param.getSortEcpm() + "" + param.getInsuredEcpm();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends one pool event per call. The statuses used in this class are 1 on pool entry, 2 on bid
     * result, 4 on close or failure, 5 on trim and 7 below the floor price. Nothing is sent for a
     * null ad or when a loaded config has reportAdPool off; with no config at all the report still
     * goes out.
     */
    private void reportAd(BaseAd ad, int status, String key, int cacheCount, String flag) {
        if (ad == null) {
            return;
        }
        if (config != null && !config.reportAdPool) {
            return;
        }
        if (status == 1) {
            // Status 1 rebuilds requestHash from the cp, style, material type, download flag and a
            // video flag. The video flag is 1 only for slot type 11. Other statuses keep the hash
            // that was already stored.
            int isVideo = 0;
            if (ad.commonParams().getSlot().type == 11) {
                isVideo = 1;
            }

            ad.commonParams().getExtra().requestHash = AdHelper.buildHash(ad.commonParams().getSlot().contentConfig.cp, "", "", "", "",
                    "" + ad.commonParams().getAdStyle(), ad.commonParams().getMaterialType(), isVideo, ad.commonParams().isDownload());
        }
        // maxCacheCount and showCount are sent as text, so both read 0 until onConfigReady has set
        // them.
        AdReportUtil.reportPool(ad, status + "", key, maxCacheCount + "", cacheCount + "", flag,
                ad.commonParams().getSlot().contentConfig.cpWeight, showCount + "");
    }

    /**
     * 上报竞价结果
     *
     * @param item         广告
     * @param loadTrigger  触发类型
     * @param highestPrice 最高价
     */
    private void reportBidResult(final AdItem item, int loadTrigger, int highestPrice) {
        // Only ads with a valid priority are priced. Of those, an ad whose cp equals emptyKey is
        // priced against the rest of the pool by biddingByRealPrice, with highestPrice as the
        // starting floor; any other ad wins at its own ecpm. Ads without a valid priority get only
        // the status-2 report.
        if (item.commonParams().getSlot().contentConfig.hasValidPriority()) {
            if (emptyKey.equals(item.commonParams().getSlot().contentConfig.cp)) {
                biddingByRealPrice(item, highestPrice);
            } else {
                // 按照实际价格竞价成功
                item.biddingSuccess(item.commonParams().getEcpm());
            }
        }
        // The flag carries the trigger, 5 or 15, as text.
        reportAd(item, 2, emptyKey, totalCount(), String.valueOf(loadTrigger));
    }

    /**
     * Returns null for content type 2, and both callers skip a null. Any other config yields a
     * request whose key is passed to addKey before return, and the loader callbacks later hand
     * that key to onKeyDone.
     */
    private AdRequest buildRequest(AdContentConfig contentConfig, AdSlotParams params) {
        // Slot info is filled only when the loader is a BiddingStrategy and the cp equals
        // emptyKey; otherwise the builder receives null.
        AdSlotInfo info = null;
        if (loader instanceof BiddingStrategy) {
            if (emptyKey.equals(contentConfig.cp)) {
                BiddingStrategy strategy = (BiddingStrategy) loader;
                info = strategy.getSlotInfo(contentConfig);
            }
        }

        // Size is fixed at 690 by 338, count at 1 and priority at 0. Width, height, slot key and
        // ad type still come from the slot params.
        AdRequest.AdRequestBuilder requestBuilder = new AdRequest.AdRequestBuilder()
                .slotKey(params.slotKey)
                .way(config.way)
                .size(690, 338)
                .placeId(params.placeId)
                .matNotify(config.enableMatNotify == 1)
                .siteCfgId(config.siteCfgId)
                .height(params.height)
                .width(params.width)
                .adType(params.adType)
                .extra(config.extra)
                .width(params.width)
                .priority(0)
                .count(1)
                .slotInfo(info)
                .contentConfig(contentConfig);

        // The first matching branch fixes the style. The style check against emptyKey comes before
        // the type checks, and the cp checks come after them. So a type 3 config whose style
        // differs from emptyKey gets 62 whatever its cp.
        int type = contentConfig.type;
        if (type == 2) {
            return null;
        } else if (emptyKey.equals(contentConfig.style)) {
            requestBuilder.style(68);
        } else if (emptyKey.equals(contentConfig.style)) {
            requestBuilder.style(70);
        } else if (type == 3) {
            requestBuilder.style(62);
        } else if (type == 4) {
            requestBuilder.style(60);
        } else if (type == 5) {
            requestBuilder.style(61);
        } else if (emptyKey.equals(contentConfig.cp)) {
            requestBuilder.style(69);
        } else if (emptyKey.equals(contentConfig.cp) && contentConfig.bannerType == 1) {
            requestBuilder.style(67);
        } else {
            requestBuilder.style(63);
        }
        AdRequest request = requestBuilder.build();
        addKey(request.key);
        return request;
    }

    /**
     * 当配置加载完成
     */
    @Override
    public void onConfigReady(Context context) {
        // Without a poolConfig the caps keep their earlier values, which start at 0. With both
        // caps at 0, trimOverflow removes every pooled ad.
        PoolConfig cacheConfig = config.poolConfig;
        if (cacheConfig != null) {
            maxCacheCount = cacheConfig.cap;
            showCount = cacheConfig.lowerCap;
            if (AdSdk.config.enabled) {
                String log = "" + maxCacheCount + "" + showCount;
            }
        }
    }

    /**
     * A failure changes nothing, so the caps stay as they were.
     */
    @Override
    public void onConfigFailure(int errorCode, String errorMsg) {
    }

    /**
     * Needs a config. Each flag that is set re-runs updateAdSourceIds for its trigger with the
     * current config, 15 before 5.
     */
    private void retryDelayedLoad() {
        if (config != null && needRetryOn15) {
            AdSdk.getAdStartLoader().updateAdSourceIds(15, config, true);
        }

        if (config != null && needRetryOn5) {
            AdSdk.getAdStartLoader().updateAdSourceIds(5, config, true);
        }
    }

    @Override
    public void beginLoad(Context context, AdSlotParams currentAd) {
        // With no candidates or no slot nothing is requested, and loadedCount and the pools stay
        // as they were.
        List<AdContentConfig> configs = getCandidates();
        if ((configs.size() <= 0) || (currentAd == null)) {
            return;
        }

        if (configs.get(0).hasValidPriority()) {
            List<AdContentConfig> contentConfigs = getCandidates();
            if (contentConfigs != null) {
                configs.addAll(contentConfigs);
            }
        }

        if (AdSdk.config.enabled) {
            String log = "" + config.siteCfgId;
        }

        // An empty request list means no config may load now. The call then becomes stopShowing,
        // which cleans and serves the pools instead.
        List<AdRequest> requestList = filterAds(configs, currentAd);
        // 没有合适广告
        if (requestList.size() <= 0) {
            if (AdSdk.config.enabled) {
            }
            stopShowing();
            return;
        }
        // super.beginLoad runs only when at least one request exists. It runs before loadedCount
        // is reset and before any loader starts.
        super.beginLoad(context, currentAd);
        if (AdSdk.config.enabled) {
            String log = "" + requestList.size();
        }
        // 记录成功请求的广告数
        loadedCount = 0;
        // Each request gets its own loader. When createLoader returns null, that request is
        // skipped.
        for (AdRequest request : requestList) {
            AdLoader loader = createLoader(request);
            if (AdSdk.config.enabled) {
                String log = (request.contentConfig.hasValidPriority() ? "" : "")
                        + "" + request.contentConfig.cp
                        + "" + request.contentConfig.placeId + "" + request.contentConfig.priority
                        + "" + request.contentConfig.type + "" + request.contentConfig.siteId
                        + "" + request.contentConfig.reqCount + ""
                        + loader + "" + request.type;
            }
            if (loader == null) {
                continue;
            }

            // Requests of type 68 load as splash ads; all other requests go through loadNativeAd.
            if (request.type == 68) {
                loader.loadSplashAd(context, request, new SplashAdEvents() {
                    @Override
                    public void onAdClosed(SplashAdInteractor ad) {
                        // A splash ad enters the pool when it is closed, not when it loads. It is
                        // pooled, reported with status 4 under its slot key, and its key is then
                        // marked done.
                        List<AdItem> items = new ArrayList<>();
                        items.add(ad);
                        addAdsToPool(items);
                        reportAd(ad, 4, ad.commonParams().getSlot().key, totalCount(), "");
                        onKeyDone(ad.commonParams().getSlot().key);
                    }

                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        // Load and fail events are only forwarded through AdListenerHelper. Here,
                        // only close and error end the key.
                        AdListenerHelper.notifyLoaded(this, ad);
                    }

                    @Override
                    public void onAdClicked(SplashAdInteractor ad) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, AdRequest request) {
                        AdListenerHelper.notifyFailed(this, errorCode, errorMsg, request);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, AdRequest request) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD("",
                                    "" + request.contentConfig.cp
                                    + "" + errorCode + "" + errorMsg + ""
                                    + request.contentConfig.placeId + "" + request.contentConfig.priority
                                    + "" + request.contentConfig.priority
                                    + "" + request.contentConfig.hasValidPriority());
                        }
                        // An error ends the key of the request itself, because no ad exists to
                        // supply one.
                        onKeyDone(request.key);
                    }
                });
            } else {
                loadNativeAd(loader, request, new NativeAdListener2() {
                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        AdListenerHelper.notifyLoaded(this, ad);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, AdRequest request) {
                        AdListenerHelper.notifyFailed(this, errorCode, errorMsg, request);
                    }

                    @Override
                    public void onAdLoaded(List<NativeAd2> ads) {
                        // All ads from one callback are pooled together first. Then onKeyDone is
                        // called once per ad with that ad's slot key.
                        List<AdItem> items = new ArrayList<>(ads);
                        addAdsToPool(items);
                        for (NativeAd2 ad : ads) {
                            onKeyDone(ad.commonParams().getSlot().key);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, AdRequest request) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD("",
                                    "" + request.contentConfig.cp + "" + errorCode
                                    + "" + errorMsg + "" + request.contentConfig.placeId + ""
                                    + request.contentConfig.priority + "" + request.contentConfig.priority + ""
                                    + request.contentConfig.hasValidPriority());
                        }
                        onKeyDone(request.key);
                    }
                });
            }
        }
    }

    @Override
    public void stopShowing() {
        // The super call runs before the pools are cleaned. Each pool is then cleaned under its
        // own lock, one pool after another.
        super.stopShowing();
        if (AdSdk.config.enabled) {
        }
        // 移除不可用的广告
        synchronized (topBidAds) {
            removeInvalid(topBidAds);
        }
        synchronized (splashAds) {
            removeInvalid(splashAds);
        }
        synchronized (customAds) {
            removeInvalid(customAds);
        }
        synchronized (biddingAds) {
            removeInvalid(biddingAds);
        }
        synchronized (waitingAds) {
            removeInvalid(waitingAds);
        }

        // With no waiting ad loaded since the last beginLoad and the loader not ready, it loads at
        // once. Otherwise it answers one queued callback. If the queue is then empty, it reloads
        // when waitingAds is below showCount and the loader is not ready, and otherwise trims to
        // the cap. If callbacks remain, showNextAd takes over.
        if (loadedCount <= 0 && !isLoaderReady()) {
            // 没有加载成功的广告，立即加载
            if (AdSdk.config.enabled) {
            }
            beginLoad(context, currentAd);
        } else {
            dispatchFromCache();
            if (isQueueEmpty()) {
                // 等待缓存不足, 发起加载
                if (waitingAds.size() < showCount && !isLoaderReady()) {
                    if (AdSdk.config.enabled) {
                    }
                    beginLoad(context, currentAd);
                } else {
                    if (AdSdk.config.enabled) {
                    }
                    // 裁剪超出缓存上限的广告
                    trimOverflow();
                }
            } else {
                if (AdSdk.config.enabled) {
                    String log = ""
                            + String.valueOf(pollCallback(false).getKey());
                }
                showNextAd(context);
            }
        }
    }

    private void dispatchFromCache() {
        // Takes one queued callback whose key is the trigger. Keys other than 5 and 15 reach
        // neither branch and get no answer here, though the pools are still logged.
        Map.Entry<Integer, AdManagerCallback<AdItem>> entry = pollCallback(true);
        if (entry == null) {
            return;
        }

        int trigger = entry.getKey();
        if (AdSdk.config.enabled) {
            String log = "" + trigger;
        }
        if (trigger == 5) {
            processSortOn5(entry.getValue());
        } else if (trigger == 15) {
            processSortOn15(entry.getValue());
        }
        logAllPools();
    }

    /**
     * 触发类型为5时，从缓存中选出要展示的广告
     */
    private void processSortOn5(final AdManagerCallback<AdItem> callback) {
        // topBidAds is sorted in place so that its first item can be compared with the first
        // bidding or waiting ad. splashAds and customAds play no part in trigger 5.
        synchronized (topBidAds) {
            sortByEcpm(topBidAds);
        }

        List<AdItem> sortList = new ArrayList<>();
        // 收集参与竞价和待竞价的广告并重新排序
        for (AdItem adItem : biddingAds) {
            if (emptyKey.equals(adItem.commonParams().getSlot().contentConfig.cp) &&
                    adItem.commonParams().getSlot().contentConfig.pauseTime != 0) {
                continue;
            }
            sortList.add(adItem);
        }
        for (AdItem adItem : waitingAds) {
            if (emptyKey.equals(adItem.commonParams().getSlot().contentConfig.cp) &&
                    adItem.commonParams().getSlot().contentConfig.pauseTime != 0) {
                continue;
            }
            sortList.add(adItem);
        }
        sortByEcpm(sortList);

        // 获取第一名广告，来自定向和竞价
        AdItem adTourAd = firstOrNull(topBidAds);
        AdItem sortAd = firstOrNull(sortList);
        // 竞价广告失败价格
        int biddingFailEcpmPrice = 0;
        boolean sortHasHigher = false;
        // sortHasHigher is true when a top-bid ad exists and its sortEcpm is at least that of the
        // first sorted ad, or at least 0 when the sorted list is empty. Ties go to the top-bid ad.
        // Example: 120 against 100 gives true, and the top-bid ad is shown with layout 301.
        if (adTourAd != null) {
            int sortAdEcpm = (sortAd != null) ? sortAd.commonParams().getSortEcpm() : 0;
            sortHasHigher = adTourAd.commonParams().getSortEcpm() >= sortAdEcpm;
        }

        // Both values start at 230, which is the layout used for a single sorted ad. They become
        // 302 only through the rule check below.
        int style = 230;
        int times = 230;
        if (firstRule != null && !sortHasHigher) {
            if (AdSdk.config.enabled) {
                String log = ""
                        + (sortList.size() >= firstRule.minCount) + ""
                        + (AdSdk.getDailyReadTime() > firstRule.intervalMinutes * 60);
            }
            // The pair layout needs all of these: firstRule set, no winning top-bid ad,
            // getDailyReadTime above intervalMinutes * 60 (10 gives 600), at least minCount sorted
            // ads, and a minCount of 2 or more. The last two conditions also make sortList.get(1)
            // below safe.
            if (AdSdk.getDailyReadTime() > firstRule.intervalMinutes * 60 &&
                    sortList.size() >= firstRule.minCount &&
                    firstRule.minCount >= 2) {
                style = 302;
                times = 302;
            }
        }
        List<AdItem> adsToShow = new ArrayList<>();
        if (times == 302) {
            // 两条广告同时展示
            sortByEcpm(sortList);

            AdItem window1 = sortList.get(0);
            window1.setLayout(302);
            window1.setChildrenIndex(0);

            AdItem window2 = sortList.get(1);
            window2.setLayout(302);
            window2.setChildrenIndex(1);

            // Both items share the shorter content time. Times 5 and 8 give slotTime 5 to both; on
            // a tie time2 is used, which is the same value.
            int time1 = window1.commonParams().getSlot().contentConfig.time;
            int time2 = window2.commonParams().getSlot().contentConfig.time;
            if (time1 < time2) {
                window1.commonParams().getExtra().slotTime = time1;
                window2.commonParams().getExtra().slotTime = time1;
            } else {
                window1.commonParams().getExtra().slotTime = time2;
                window2.commonParams().getExtra().slotTime = time2;
            }
            adsToShow.add(window1);
            adsToShow.add(window2);
            // When the first item's cp equals emptyKey, the second item's realEcpm becomes the
            // fail price passed to reportBidResult.
            if (emptyKey.equals(window1.commonParams().getSlot().contentConfig.cp)) {
                biddingFailEcpmPrice = window2.commonParams().getRealEcpm();
            }
        } else {
            // 展示单条广告
            if (sortHasHigher) {
                sortAd = adTourAd;
                style = 301;
            }

            // With nothing to show, the callback fails with 20005 and no pool is touched.
            if (sortAd == null) {
                // 没有可用的广告
                callback.onAdFailed(20005, AdStrings.noFitAdMsg);
                return;
            }
            sortAd.setLayout(style);
            sortAd.setChildrenIndex(0);
            sortAd.commonParams().getExtra().slotTime = sortAd.commonParams().getSlot().contentConfig.time;
            adsToShow.add(sortAd);
        }

        // 移除已经选中的广告
        for (final AdItem item : adsToShow) {
            // Each chosen ad is removed before its bid result is reported. So the pool count in
            // the report and the price scan in biddingByRealPrice no longer include it. In the
            // pair case, the second item is still pooled while the first is being priced.
            removeAd(item);
            if (AdSdk.config.enabled) {
                AdCommonParams param = item.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = "" + config.cp + "" + config.appKey
                        + "" + config.placeId + "" + param.getEcpm()
                        + "" + config.cpWeight + ""
                        + param.getSortEcpm() + "" + param.getInsuredEcpm();
            }
            reportBidResult(item, 5, biddingFailEcpmPrice);
        }
        callback.onAdLoaded(adsToShow);
    }

    /**
     * 触发类型为15时，从缓存中选出要展示的广告
     */
    private void processSortOn15(final AdManagerCallback<AdItem> callback) {
        // topBidAds is neither counted nor used here. A trigger-15 callback therefore fails with
        // 20005 when only top-bid ads are pooled.
        int allCount = waitingAds.size() + biddingAds.size() + splashAds.size() + customAds.size();
        if (allCount <= 0) {
            // 没有可用的广告
            callback.onAdFailed(20005, AdStrings.noFitAdMsg);
            return;
        }

        // waitingAds and biddingAds compete as one list, while splashAds and customAds are sorted
        // in place. The first of each of the three sources then compete again. Because allCount is
        // positive, at least one source is non-empty, so ads.get(0) exists.
        List<AdItem> sortList = new ArrayList<>();
        sortList.addAll(waitingAds);
        sortList.addAll(biddingAds);
        if (sortList.size() > 1) {
            sortByEcpm(sortList);
        }
        if (splashAds.size() > 1) {
            sortByEcpm(splashAds);
        }
        if (customAds.size() > 1) {
            sortByEcpm(customAds);
        }

        List<AdItem> ads = new ArrayList<>();
        if (splashAds.size() > 0) {
            ads.add(splashAds.get(0));
        }
        if (customAds.size() > 0) {
            ads.add(customAds.get(0));
        }
        if (sortList.size() > 0) {
            ads.add(sortList.get(0));
        }
        if (ads.size() > 1) {
            sortByEcpm(ads);
        }

        AdItem adTourAd = ads.get(0);
        boolean isSplash = false;
        boolean isCustomAd = false;
        // A winner whose content style equals emptyKey takes the splash layout. Other winners
        // first try a grouped layout through tryVerticalGroup.
        if (emptyKey.equals(adTourAd.commonParams().getSlot().contentConfig.style)) {
            isSplash = true;
            isCustomAd = false;
        } else if (emptyKey.equals(adTourAd.commonParams().getSlot().contentConfig.style)) {
            isSplash = false;
            isCustomAd = true;
        }
        if (AdSdk.config.enabled) {
            for (AdItem adItem : sortList) {
                AdCommonParams param = adItem.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = "" + config.cp
                        + "" + param.getAdStyle() + "" + config.placeId
                        + "" + config.priority + ""
                        + param.getEcpm() + "" + config.cpWeight
                        + "" + param.getSortEcpm()
                        + "" + param.getInsuredEcpm() + ""
                        + param.getMaterialType() + ""
                        + (adItem.isVerticalAd() ? "" : "") + ""
                        + config.bannerType + ""
                        + new SimpleDateFormat("", Locale.CHINA)
                        .format(new Date(param.loadTime()));
            }
        }
        if (!isSplash && !isCustomAd) {
            // On a true result, tryVerticalGroup has already removed and reported the ads and
            // answered the callback, so nothing more is done here.
            if (tryVerticalGroup(callback, sortList)) {
                return;
            }
        }

        // 展示整屏广告
        AdItem adTour = null;
        // Full-screen layouts are 408 for the first splash-pool ad and 409 for the first
        // custom-pool ad. For the sorted list they are 407 when a NativeAdInfo reports a download
        // app, and 402 otherwise.
        if (isSplash) {
            adTour = splashAds.get(0);
            adTour.setLayout(408);
        } else if (isCustomAd) {
            adTour = customAds.get(0);
            adTour.setLayout(409);
        } else {
            adTour = sortList.get(0);
            if (adTour instanceof NativeAdInfo) {
                NativeAdInfo nativeAdInfo = (NativeAdInfo) adTour;
                if (nativeAdInfo.isDownloadApp()) {
                    adTour.setLayout(407);
                } else {
                    adTour.setLayout(402);
                }
            } else {
                adTour.setLayout(402);
            }
        }

        // The ad is removed before reportBidResult runs, and 0 is the starting floor for pricing
        // an emptyKey cp.
        this.removeAd(adTour);
        reportBidResult(adTour, 15, 0);
        if (AdSdk.config.enabled) {
            AdCommonParams param = adTour.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String log = "" + config.cp + "" + config.appKey
                    + "" + config.placeId + "" + param.getEcpm()
                    + "" + config.cpWeight + ""
                    + param.getSortEcpm() + "" + param.getInsuredEcpm();
        }

        List<AdItem> adsToCallBack = new ArrayList<>();
        adsToCallBack.add(adTour);
        callback.onAdLoaded(adsToCallBack);
    }

    /**
     * 判断是否可以展示复合广告
     */
    private boolean tryVerticalGroup(final AdManagerCallback<AdItem> callback, final List<AdItem> sortList) {
        // Every false return before grouping leaves the pools and the callback untouched, so
        // processSortOn15 can fall back to one full-screen ad. The gates apply in order:
        // secondRule present, getDailyReadTime above intervalMinutes * 60, at least minShowCount
        // ads shown today per AdShownRecord, then enough unpaused items.
        if (secondRule == null) {
            return false;
        }
        // 时间间隔
        if (AdSdk.getDailyReadTime() <= secondRule.intervalMinutes * 60) {
            if (AdSdk.config.enabled) {
                String log = ""
                        + AdSdk.getDailyReadTime();
            }
            return false;
        }
        // 当日展示的广告数
        int todayCount = AdShownRecord.getInstance().getCount();
        if (todayCount < secondRule.minShowCount) {
            if (AdSdk.config.enabled) {
                String log = ""
                        + todayCount;
            }
            return false;
        }
        List<AdItem> items = new ArrayList<>();
        for (AdItem adItem : sortList) {
            if (emptyKey.equals(adItem.commonParams().getSlot().contentConfig.cp) &&
                    adItem.commonParams().getSlot().contentConfig.pauseTime != 0) {
                continue;
            }
            items.add(adItem);
        }
        // 广告数量
        int cacheCount = items.size();
        // Two items are the least ever accepted: minCount 1 still asks for 2, and minCount 3 asks
        // for 3.
        if (cacheCount < Math.max(2, secondRule.minCount)) {
            if (AdSdk.config.enabled) {
                String log = ""
                        + (waitingAds.size() + biddingAds.size());
            }
            return false;
        }

        List<AdItem> adsTour = new ArrayList<>();
        int style = 0;
        String groupKey = "";
        int biddingFailEcpmPrice = 0;
        AdItem adTour1 = items.get(0);
        AdItem adTour2 = items.get(1);
        // Only the first two items decide the shape. If they share an orientation, both are taken,
        // with 404 when horizontal and 405 when vertical. If they differ, every item is split by
        // orientation, and layout 406 needs one vertical and two horizontal items.
        if (adTour1.isVerticalAd() == adTour2.isVerticalAd()) {
            // 两个广告同类型
            if (!adTour1.isVerticalAd()) {
                // 横版
                style = 404;
                if (AdSdk.config.enabled) {
                }
            } else {
                style = 405;
                if (AdSdk.config.enabled) {
                }
            }
            // groupKey is the MD5 of the members' slot keys joined in display order, and every
            // member of the group gets the same value.
            String medKey = adTour1.commonParams().getSlot().key + adTour2.commonParams().getSlot().key;
            groupKey = YYUtils.md5(medKey);
            adsTour.add(adTour1);
            adsTour.add(adTour2);
            if (emptyKey.equals(adTour1.commonParams().getSlot().contentConfig.cp)) {
                biddingFailEcpmPrice = adTour2.commonParams().getRealEcpm();
            }
            removeAd(adTour1);
            removeAd(adTour2);
        } else {
            // 展示组合广告
            List<AdItem> cross = new ArrayList<>();
            List<AdItem> vertical = new ArrayList<>();
            // The split keeps the sorted order, so the group takes the first vertical item and the
            // first two horizontal items from the sorted list.
            for (int i = 0; i < items.size(); i++) {
                AdItem item = items.get(i);
                if (item.isVerticalAd()) {
                    vertical.add(item);
                } else {
                    cross.add(item);
                }
            }
            if (vertical.size() >= 1 && cross.size() >= 2) {
                style = 406;
                String medKey = vertical.get(0).commonParams().getSlot().key + cross.get(0).commonParams().getSlot().key +
                        cross.get(1).commonParams().getSlot().key;
                groupKey = YYUtils.md5(medKey);
                adsTour.add(vertical.get(0));
                adsTour.add(cross.get(0));
                adsTour.add(cross.get(1));
                removeAd(vertical.get(0));
                removeAd(cross.get(0));
                removeAd(cross.get(1));
                if (AdSdk.config.enabled) {
                }
            }
        }

        // A mixed pair without enough of each kind ends here, before any ad is removed.
        if (adsTour.size() <= 0) {
            if (AdSdk.config.enabled) {
            }
            return false;
        }

        // sortPrice is the sortEcpm of the first member whose cp equals emptyKey, or 0 if there is
        // none. The first other member priced at or below it replaces the fail price with its
        // realEcpm. Example: member A (emptyKey cp, sortEcpm 150) and member B (120) give
        // sortPrice 150 and B's realEcpm as the fail price.
        int sortPrice = 0;
        for (AdItem item : adsTour) {
            if (emptyKey.equals(item.commonParams().getSlot().contentConfig.cp)) {
                sortPrice = item.commonParams().getSortEcpm();
                break;
            }
        }

        for (AdItem item : adsTour) {
            if (item.commonParams().getSortEcpm() <= sortPrice && !emptyKey.equals(item.commonParams().getSlot().contentConfig.cp)) {
                biddingFailEcpmPrice = item.commonParams().getRealEcpm();
                break;
            }
        }

        // The members are already out of the pools. Each one gets the layout, its position as
        // children index and the groupKey before its bid result is reported with trigger 15.
        for (int i = 0; i < adsTour.size(); i++) {
            AdItem item = adsTour.get(i);
            item.setLayout(style);
            item.setChildrenIndex(i);
            item.commonParams().getExtra().groupKey = groupKey;
            reportBidResult(item, 15, biddingFailEcpmPrice);
            if (AdSdk.config.enabled) {
                AdCommonParams param = item.commonParams();
                AdContentConfig config = param.getSlot().contentConfig;
                String log = "" + config.cp
                        + "" + param.getAdStyle() + "" + config.placeId
                        + "" + config.priority + ""
                        + param.getEcpm() + "" + config.cpWeight
                        + "" + param.getSortEcpm()
                        + "" + param.getInsuredEcpm() + ""
                        + param.getMaterialType() + ""
                        + (item.isVerticalAd() ? "" : "") + ""
                        + config.bannerType + ""
                        + new SimpleDateFormat("", Locale.CHINA)
                        .format(new Date(param.loadTime()));
            }
        }

        callback.onAdLoaded(adsTour);
        return true;
    }

    @Override
    public void release() {
        // Pools are cleaned of invalid ads and the rules are dropped. Until loadConfig runs again,
        // trigger 5 uses only its single-ad path and tryVerticalGroup always returns false.
        super.release();

        synchronized (topBidAds) {
            removeInvalid(topBidAds);
        }
        synchronized (splashAds) {
            removeInvalid(splashAds);
        }
        synchronized (customAds) {
            removeInvalid(customAds);
        }
        synchronized (biddingAds) {
            removeInvalid(biddingAds);
        }
        synchronized (waitingAds) {
            removeInvalid(waitingAds);
        }
        reset();
        needRetryOn15 = false;
        needRetryOn5 = false;
        firstRule = null;
        secondRule = null;
    }

    @Override
    public void onSlotPrepared(AdSlotParams adSlot) {
        // The slot's width field selects the trigger. Width 5 or 15 sets that trigger's retry flag
        // and retries at once; other widths only reach the super call.
        super.onSlotPrepared(adSlot);
        if (adSlot.width == 5) {
            needRetryOn5 = true;
            retryDelayedLoad();
        } else if (adSlot.width == 15) {
            needRetryOn15 = true;
            retryDelayedLoad();
        }
    }

    private AdItem firstOrNull(final List<AdItem> items) {
        return (items.size() > 0) ? items.get(0) : null;
    }

    private int totalCount() {
        // Sums all five pools without taking their locks. The result is the cache count in every
        // report and the size that trimOverflow checks.
        return this.waitingAds.size() + this.biddingAds.size() + this.topBidAds.size() + this.splashAds.size() + this.customAds.size();
    }

    private List<AdRequest> filterAds(List<AdContentConfig> configs, AdSlotParams currentAd) {
        // Configs become requests in list order. A config is dropped by the cp check, by the daily
        // counters, or when buildRequest returns null.
        List<AdRequest> requests = new ArrayList<>();
        for (AdContentConfig config : configs) {
            // A config whose cp equals emptyKey is skipped while AdKvStore.isPddRequestExpired()
            // is false.
            if (emptyKey.equals(config.cp) && !AdKvStore.isPddRequestExpired()) {
                continue;
            }
            int firstReqTimes = config.firstReqTimes;  // 第几次开始请求
            int reqTimes = config.reqTimes; // 请求次数上限
            int reqIntervalRound = config.reqIntervalRound; // 请求的次数间隔
            // With all three counters at 0, a config has no count limit and is requested on every
            // call.
            if (firstReqTimes == 0 && reqTimes == 0 && reqIntervalRound == 0) {
                AdRequest request = buildRequest(config, currentAd);
                if (request != null) {
                    requests.add(request);
                }
                continue;
            }

            // 次数控制
            int validCount = AdKvStore.getValidEncodedDailyCount(config.cp, config.appKey, config.placeId);
            int count = AdKvStore.getEncodedDailyCount(config.cp, config.appKey, config.placeId);
            AdKvStore.saveEncodedDailyCount(config.cp, config.appKey, config.placeId, count);
            if (AdSdk.config.enabled) {
                String log = ""
                        + config.cp + "" + config.placeId + ""
                        + count + "" + validCount
                        + "" + firstReqTimes
                        + "" + reqTimes
                        + "" + reqIntervalRound
                        + ""
                        + (reqTimes != 0 && validCount >= reqTimes) + ""
                        + (count % (reqIntervalRound + 1) != 0) + "" + config.priority
                        + "" + config.reqCount + "" + config.type
                        + "" + config.siteId + ""
                        + config.hasValidPriority() + "" + config.reqCount;
            }
            // reqTimes 0 means no cap. Otherwise the config stops being requested once validCount
            // reaches reqTimes.
            if (reqTimes != 0 && validCount >= reqTimes) {
                continue;
            }

            if (firstReqTimes != 0) {
                if (count < firstReqTimes) {
                    continue;
                }
            }

            // A request is due when count equals firstReqTimes or lies a multiple of
            // reqIntervalRound + 1 beyond it. Example: firstReqTimes 3 and reqIntervalRound 2
            // request on counts 3, 6 and 9 and skip 4, 5, 7 and 8. reqIntervalRound must not be
            // -1, because the divisor would then be 0.
            boolean needRequest = false;
            if (count == firstReqTimes) {
                needRequest = true;
            } else {
                int temp = reqIntervalRound;
                temp += 1;
                if ((count - firstReqTimes) % temp == 0) {
                    needRequest = true;
                }
            }

            if (needRequest) {
                AdKvStore.saveValidEncodedDailyCount(config.cp, config.appKey, config.placeId, validCount);
                AdRequest request = buildRequest(config, currentAd);
                if (request != null) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }

    private void logAllPools() {
        // Does nothing unless AdSdk.config.enabled is set. The pools are read without their locks.
        if (!AdSdk.config.enabled) {
            return;
        }

        String log = "" + totalCount();
        for (AdItem item : waitingAds) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String itemLog = "" + config.cp
                    + "" + param.getAdStyle() + "" + config.placeId
                    + "" + config.priority + ""
                    + param.getEcpm() + "" + config.cpWeight
                    + "" + param.getSortEcpm()
                    + "" + param.getInsuredEcpm()
                    + "" + (item.isVerticalAd() ? "" : "")
                    + "" + config.bannerType + ""
                    + new SimpleDateFormat("", Locale.CHINA).format(new Date(param.loadTime()));
        }
        for (AdItem item : topBidAds) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String itemLog = "" + config.cp
                    + "" + param.getAdStyle() + "" + config.placeId
                    + "" + config.priority + ""
                    + param.getEcpm() + "" + config.cpWeight
                    + "" + param.getSortEcpm()
                    + "" + param.getInsuredEcpm()
                    + "" + (item.isVerticalAd() ? "" : "")
                    + "" + config.bannerType + ""
                    + new SimpleDateFormat("", Locale.CHINA).format(new Date(param.loadTime()));
        }
        for (AdItem item : biddingAds) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String itemLog = "" + config.cp
                    + "" + param.getAdStyle() + "" + config.placeId
                    + "" + config.priority + ""
                    + param.getEcpm() + "" + config.cpWeight
                    + "" + param.getSortEcpm()
                    + "" + param.getInsuredEcpm()
                    + "" + (item.isVerticalAd() ? "" : "")
                    + "" + config.bannerType + ""
                    + new SimpleDateFormat("", Locale.CHINA).format(new Date(param.loadTime()));
        }
        for (AdItem item : splashAds) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String itemLog = ""
                    + config.cp + "" + param.getAdStyle() + ""
                    + config.placeId + "" + config.priority
                    + "" + param.getEcpm()
                    + "" + config.cpWeight
                    + "" + param.getSortEcpm()
                    + "" + param.getInsuredEcpm()
                    + "" + (item.isVerticalAd() ? "" : "")
                    + "" + config.bannerType + ""
                    + new SimpleDateFormat("", Locale.CHINA).format(new Date(param.loadTime()));
        }
        for (AdItem item : customAds) {
            AdCommonParams param = item.commonParams();
            AdContentConfig config = param.getSlot().contentConfig;
            String itemLog = ""
                    + config.cp + "" + param.getAdStyle() + ""
                    + config.placeId + "" + config.priority
                    + "" + param.getEcpm()
                    + "" + config.cpWeight
                    + "" + param.getSortEcpm()
                    + "" + param.getInsuredEcpm()
                    + "" + (item.isVerticalAd() ? "" : "")
                    + "" + config.bannerType + ""
                    + new SimpleDateFormat("", Locale.CHINA).format(new Date(param.loadTime()));
        }
    }

    private void biddingByRealPrice(final AdItem item, int highestPrice) {
        // ecpm is the ad's realEcpm. The price it is settled against starts at highestPrice and is
        // raised to the first pooled realEcpm, in sortByEcpm order, that lies below ecpm and above
        // the current value.
        final int ecpm = item.commonParams().getRealEcpm();
        if (AdSdk.config.enabled) {
            String log = "" + highestPrice + "" + ecpm;
        }
        logAllPools();

        // 排序后取低于自身价格的最高价
        List<AdItem> items = new ArrayList<>();
        items.addAll(waitingAds);
        items.addAll(topBidAds);
        items.addAll(biddingAds);
        items.addAll(splashAds);
        items.addAll(customAds);
        sortByEcpm(items);

        for (final AdItem adItem : items) {
            int realWPrice = adItem.commonParams().getRealEcpm();
            if (realWPrice < ecpm && realWPrice > highestPrice) {
                highestPrice = realWPrice;
                break;
            }
        }
        if (AdSdk.config.enabled) {
            String log = "" + highestPrice + "" + ecpm;
        }

        // When no lower price is found, lowerEcpm is the ad's own ecpm and the win price is ecpm /
        // 0.75, truncated, so 300 gives 400. This branch uses getEcpm, while the scan above used
        // getRealEcpm.
        if (highestPrice <= 0) {
            item.commonParams().getExtra().lowerEcpm = item.commonParams().getEcpm();
            item.biddingSuccess((int) (item.commonParams().getEcpm() / 0.75));
            return;
        }
        // Otherwise the win price lies a ratio of the way from the lower price up to the ad's own,
        // and is then divided by 0.75. Example: ecpm 200, lower price 100 and ratio 0.5 give (50 +
        // 100) / 0.75 = 200.
        float ratio = PddRatioManager.getInstance().getRatio();
        int newEcpm = (int) (((ecpm - highestPrice) * ratio + highestPrice) / 0.75);
        if (AdSdk.config.enabled) {
            String log = ""
                    + ecpm / 0.74 + "" + ecpm
                    + "" + highestPrice + "" + ratio
                    + "" + highestPrice + "" + newEcpm;
        }
        item.commonParams().getExtra().lowerEcpm = highestPrice;
        item.biddingSuccess(newEcpm);
    }

    private void removeAd(final AdItem item) {
        // Tries the pools in the order waiting, bidding, splash, custom, top-bid, and stops after
        // the first list that held the item, removing one occurrence. Each list is locked only
        // while it is tried. A null item, or one in no pool, leaves everything unchanged.
        if (item == null) {
            return;
        }

        synchronized (waitingAds) {
            if (waitingAds.remove(item)) {
                return;
            }
        }

        synchronized (biddingAds) {
            if (biddingAds.remove(item)) {
                return;
            }
        }

        synchronized (splashAds) {
            if (splashAds.remove(item)) {
                return;
            }
        }

        synchronized (customAds) {
            if (customAds.remove(item)) {
                return;
            }
        }

        synchronized (topBidAds) {
            topBidAds.remove(item);
        }
    }

    private void trimOverflow() {
        // Cuts the pools back to maxCacheCount while keeping the first showCount waiting ads after
        // sortByEcpmDesc. The remaining waiting ads and all other pools compete for the
        // maxCacheCount - cacheShow places left over, and the rest are dropped.
        int count = totalCount();
        // 未超过缓存上限
        if (count <= maxCacheCount) {
            return;
        }

        // 移除超出缓存的广告
        synchronized (waitingAds) {
            sortByEcpmDesc(waitingAds);
        }
        int cacheShow = showCount;
        // 可能剩余的可展示广告小于showCount
        if (waitingAds.size() < showCount) {
            cacheShow = waitingAds.size();
        }
        List<AdItem> total = new ArrayList<>();
        for (int i = showCount; i < waitingAds.size(); i++) {
            total.add(waitingAds.get(i));
        }
        total.addAll(biddingAds);
        total.addAll(topBidAds);
        total.addAll(splashAds);
        total.addAll(customAds);

        sortByEcpmDesc(total);
        List<AdItem> removeList = new ArrayList<>();
        // Example: maxCacheCount 10, showCount 3, 5 waiting ads and 8 other ads give 13 pooled.
        // The last 2 waiting ads and the 8 others make 10 candidates; the first 7 stay and 3 are
        // removed, leaving 10.
        for (int i = maxCacheCount - cacheShow; i < total.size(); i++) {
            removeList.add(total.get(i));
        }
        if (AdSdk.config.enabled) {
            String log = ""
                    + totalCount() + "" + showCount + "" + maxCacheCount + ""
                    + waitingAds.size() + "" + biddingAds.size()
                    + "" + splashAds.size()
                    + "" + customAds.size()
                    + "" + topBidAds.size();
        }

        for (AdItem item : removeList) {
            // A dropped ad with a valid priority is told it lost at its own ecpm with reason 0
            // before removal. It is then reported with status 5 and the reduced count.
            if (item.commonParams().getSlot().contentConfig.hasValidPriority()) {
                item.biddingFail(item.commonParams().getEcpm(), 0,
                        "");
            }
            removeAd(item);
            // 上报被移除的广告
            reportAd(item, 5, item.commonParams().getSlot().key, totalCount(), "");
        }
        logAllPools();
        if (AdSdk.config.enabled) {
        }
    }

    @Override
    public void onAdFailed(AdItem ad) {
        // A failed ad with a valid priority gets biddingFail with reason 1. The ad is reported
        // with status 4 but is not removed from any pool here.
        if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
            ad.biddingFail(ad.commonParams().getEcpm(), 1, "");
        }

        if (AdSdk.config.enabled) {
            String log = "" + ad.commonParams().getSlot().contentConfig.placeId;
        }
        // 上报统计数据
        reportAd(ad, 4, ad.commonParams().getSlot().key, totalCount(), "");
    }

    public void addAdsToPool(final List<AdItem> pool) {
        for (AdItem ad : pool) {
            AdCommonParams info = ad.commonParams();
            AdContentConfig config = info.getSlot().contentConfig;
            // An ad with a valid priority whose sortEcpm is below its insuredEcpm loses at the
            // insured price, is reported with status 7 and is not pooled. Example: sortEcpm 80
            // against an insured 100 fails, while 100 against 100 is pooled.
            if (info.getSlot().contentConfig.hasValidPriority() && info.getSortEcpm() < info.getInsuredEcpm()) {
                if (AdSdk.config.enabled) {
                    String log = ""
                            + config.cp + "" + config.placeId + "" + info.getAdStyle()
                            + "" + info.getEcpm()
                            + "" + config.cpWeight
                            + "" + info.getSortEcpm()
                            + "" + info.getInsuredEcpm();
                }
                // 未达到底价，竞价失败
                ad.biddingFail(info.getInsuredEcpm(), 0, "");
                reportAd(ad, 7, ad.commonParams().getSlot().key, totalCount(), "");
            } else {
                // Routing order matters: style 65 first, then splash interactor, then
                // NativeAdOperations, then valid priority to biddingAds, and otherwise waitingAds.
                // Each pooled ad lands in exactly one pool.
                if (addSpecialStyleAd(ad)) {
                    continue;
                }
                if (addSplashAd(ad)) {
                    continue;
                }
                if (addNativeAd(ad)) {
                    continue;
                }
                if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                    addBiddingAd(ad);
                } else {
                    addWaitingAd(ad);
                }
            }
        }
    }

    public void loadConfig() {
        // Public and called by the constructor, it reads the SDK listener and the load rules each
        // time it runs. Null rules and trigger types other than 5 and 15 are skipped, and a later
        // rule with the same trigger replaces an earlier one. A trigger with no matching rule
        // keeps whatever value its field already held.
        adSettings = AdSdk.getListener();

        List<LoadConfig> rules = AdSdk.getAdList();
        if (rules != null) {
            for (LoadConfig rule : rules) {
                if (rule == null) {
                    continue;
                }
                int triggerType = rule.triggerType;
                if (triggerType == 5) {
                    this.firstRule = rule;
                } else if (triggerType == 15) {
                    this.secondRule = rule;
                }
            }
        }
        if (AdSdk.config.enabled) {
            if (firstRule != null) {
                String log = "" + firstRule.intervalMinutes
                        + "" + firstRule.minCount;
            }
            if (secondRule != null) {
                String log = "" + secondRule.intervalMinutes
                        + "" + secondRule.minCount;
            }
        }
    }

}
