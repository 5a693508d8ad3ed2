/*
 * Pools loaded reward and insert ads in two lists, split by whether each ad's content config has a
 * valid priority, and hands the best one to waiting callbacks. beginLoad sends one request per
 * candidate config, and each loaded ad arrives in bindShowListener, which files it through
 * cacheBidAd or cacheUnbidAd and marks its request key done. stopShowing and showNextAd drive
 * delivery: dispatchBestAd polls one callback and gives it one ad, and the pool is then either
 * refilled by another beginLoad or cut down by trimCache. The caching, dispatch and trim steps
 * lock on this loader. onConfigReady sets the pool bounds, which stay 0 until it finds a pool
 * config.
 */
package com.evveza.ad.bidding2;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.reward.RewardAdShowable;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.strings.AdStrings;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.ad.util.AdHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BiddingAdLoader extends AdManager<BaseAd> {
    /**
     * Ads whose content config has a valid priority; cacheBidAd only adds one here if its eCPM is
     * at least its insured eCPM.
     */
    List<BaseAd> biddedAds = new ArrayList<>();
    /**
     * Ads without a valid priority; cacheUnbidAd accepts them with no eCPM floor, and trimCache
     * keeps up to minCacheCount of them.
     */
    List<BaseAd> unbiddedAds = new ArrayList<>();
    /**
     * Number of unbidded ads cached since the last beginLoad reset it; stopShowing starts a new
     * load when it is still 0 and the loader is not ready.
     */
    public int unbiddedLoadCount;
    /**
     * Upper pool bound from poolConfig.cap; trimCache does nothing while the total count is at or
     * below it.
     */
    int maxCacheCount;
    /**
     * Number of unbidded ads, from poolConfig.lowerCap, kept outside the eCPM contest in trimCache
     * and used by stopShowing as the refill threshold.
     */
    int minCacheCount;

    private void cacheBidAd(BaseAd baseAd) {
        synchronized (this) {
            // A bidded ad priced below its insured floor is rejected: it gets a bidding-fail
            // notice, is reported as event 7 with the slot key as message, and is never pooled.
            if (baseAd.commonParams().getEcpm() < baseAd.commonParams().getInsuredEcpm()) {
                if(AdSdk.config.enabled){
                    String message = "" + baseAd.commonParams().getSlot().contentConfig.cp + " 是否是激励视频: " + (baseAd.commonParams().getSlot().type == 11)
                         + " 是否是插屏广告: " + (baseAd.commonParams().getSlot().type == 13)
                            + "" + baseAd.commonParams().getEcpm() + "" + baseAd.commonParams().getSortEcpm() +
                            "" + baseAd.commonParams().getSlot().contentConfig.cpWeight + "" + baseAd.commonParams().getInsuredEcpm();
                }

                baseAd.biddingFail(baseAd.commonParams().getEcpm(), 0, "");
                reportAdEvent(baseAd, 7, baseAd.commonParams().getSlot().key, getCachedCount(), "");
                return;
            }

            if(AdSdk.config.enabled){
                String message = "" + baseAd.commonParams().getSlot().contentConfig.cp + " 是否是激励视频: " + (baseAd.commonParams().getSlot().type == 11)
                        + " 是否是插屏广告: " + (baseAd.commonParams().getSlot().type == 13)
                        + " placeId: " + baseAd.commonParams().getSlot().contentConfig.placeId + ""
                        + baseAd.commonParams().getSlot().contentConfig.priority + "" + baseAd.commonParams().getEcpm() + ""
                        + baseAd.commonParams().getSortEcpm() + "" + baseAd.commonParams().getSlot().contentConfig.cpWeight + "" + baseAd.commonParams().getInsuredEcpm();
            }
            // Event 1 is reported after the add, so the cache size it carries already counts this
            // ad.
            biddedAds.add(baseAd);
            reportAdEvent(baseAd, 1, "", getCachedCount(), "");
        }
    }

    private void cacheUnbidAd(BaseAd baseAd) {
        synchronized (this) {
            if(AdSdk.config.enabled){
                String message = "" + baseAd.commonParams().getSlot().contentConfig.cp + " 是否是激励视频: " + (baseAd.commonParams().getSlot().type == 11)
                        + " 是否是插屏广告: " + (baseAd.commonParams().getSlot().type == 13) + " placeId: " + baseAd.commonParams().getSlot().contentConfig.placeId + ""
                        + baseAd.commonParams().getSlot().contentConfig.priority  + ""
                        +  baseAd.commonParams().getEcpm() + "" + baseAd.commonParams().getSortEcpm() + ""
                        +  baseAd.commonParams().getSlot().contentConfig.cpWeight + "" + baseAd.commonParams().getInsuredEcpm();
            }
            unbiddedAds.add(baseAd);
            reportAdEvent(baseAd, 1, "", getCachedCount(), "");
        }
    }

    /**
     * Pairs one polled callback with one pooled ad; when the pool is empty it reports failure only
     * if no other callback is left waiting.
     */
    private void dispatchBestAd(){
        synchronized (this) {
            // A dispatch sourced from cache skips this path entirely, leaving the polled callbacks
            // and the pool untouched.
            if (fromCache) {
                return;
            }

            Map.Entry<Integer, AdManagerCallback<BaseAd>> callback = pollCallback(true);
            if (callback == null || callback.getValue() == null) {
                return;
            }

            // With an empty pool and callbacks still queued, it returns without failing, so the
            // callback just polled is not answered here.
            if((biddedAds.size() + unbiddedAds.size()) <= 0){
                if (isQueueEmpty()) {
                    if (callback.getValue() != null) {
                        callback.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
                    }
                }
                return;
            }

            sortByEcpm(biddedAds);
            sortByEcpm(unbiddedAds);
            logAds(biddedAds);
            logAds(unbiddedAds);

            // The head of the sorted bidded list is the default pick; the unbidded head replaces
            // it only when its sort eCPM is strictly higher, so a tie goes to the bidded ad.
            // Example: bidded 300 and unbidded 300 picks bidded, unbidded 301 picks unbidded.
            BaseAd dispatchAd = null;
            if (biddedAds.size() > 0) {
                dispatchAd = biddedAds.get(0);
            }

            if (unbiddedAds.size() > 0) {
                BaseAd unbiddedAd = unbiddedAds.get(0);
                if (dispatchAd == null) {
                    dispatchAd = unbiddedAd;
                } else {
                    if (unbiddedAd.commonParams().getSortEcpm() > dispatchAd.commonParams().getSortEcpm()) {
                        dispatchAd = unbiddedAd;
                    }
                }
            }

            if (dispatchAd != null) {
                // The chosen ad leaves the pool before it is reported, so the event 2 cache size
                // excludes it.
                removeAd(dispatchAd);

                // Only ads from a valid-priority config get the bidding-success notice, carrying
                // the real eCPM rather than the sort eCPM.
                if (dispatchAd.commonParams().getSlot().contentConfig.hasValidPriority()) {
                    dispatchAd.biddingSuccess(dispatchAd.commonParams().getRealEcpm());
                }

                reportAdEvent(dispatchAd, 2, "", getCachedCount(), String.valueOf(dispatchAd.commonParams().getSlot().priority));
                if(AdSdk.config.enabled){
                    String message = "" + dispatchAd.commonParams().getSlot().contentConfig.cp + " 是否是激励视频: " + (dispatchAd.commonParams().getSlot().type == 11)
                            + " 是否是插屏广告: " + (dispatchAd.commonParams().getSlot().type == 13) + " placeId: " + dispatchAd.commonParams().getSlot().contentConfig.placeId + ""
                            + dispatchAd.commonParams().getSlot().contentConfig.priority  + ""
                            +  dispatchAd.commonParams().getSlot().contentConfig.priority  + ""
                            + dispatchAd.commonParams().getSlot().contentConfig.hasValidPriority() + ""
                            + dispatchAd.commonParams().getEcpm() + ""
                            + dispatchAd.commonParams().getSortEcpm() + "" + dispatchAd.commonParams().getSlot().contentConfig.cpWeight + "" + dispatchAd.commonParams().getInsuredEcpm();
                }
            }

            // The callback always gets a one-element list.
            List<BaseAd> ads = new ArrayList<>();
            ads.add(dispatchAd);
            callback.getValue().onAdLoaded(ads);
        }
    }

    /**
     * Sends one pool event to AdReportUtil with the current bounds and cache size. It is skipped
     * for a null ad, and skipped when a config is present with reportAdPool off. Events used here
     * are 1 cached, 2 dispatched, 4 ad failed, 5 trimmed and 7 below the insured floor.
     */
    private void reportAdEvent(BaseAd baseAd, int event, String failMsg, int cacheSize, String sortInfo){
        if(baseAd != null && (config == null ||  config.reportAdPool)) {
            // Only the caching event computes a request hash on the ad's extra data; the reward
            // flag is 1 just for slot type 11 and 0 otherwise.
            if(event == 1){
                int adType = baseAd.commonParams().getSlot().type;
                int reward = 0;
                if(adType == 11){
                    reward= 1;
                }
                baseAd.commonParams().getExtra().requestHash = AdHelper.buildHash(
                        baseAd.commonParams().getSlot().contentConfig.cp, "","", "", "",
                        baseAd.commonParams().getAdStyle() + "", baseAd.commonParams().getMaterialType(), reward, baseAd.commonParams().isDownload());

            }

            AdReportUtil.reportPool(baseAd, String.valueOf(event), failMsg, String.valueOf(maxCacheCount), String.valueOf(cacheSize), sortInfo,
                    baseAd.commonParams().getSlot().contentConfig.cpWeight, String.valueOf(minCacheCount));

        }
    }

    /**
     * Total of both lists; it takes no lock and relies on callers that already hold one.
     */
    private int getCachedCount(){
        return biddedAds.size() + unbiddedAds.size();
    }

    private void logAds(List<BaseAd> ads) {
        synchronized (this) {
            if(AdSdk.config.enabled) {
                for (BaseAd baseAd : ads) {
                    String message = "" + baseAd.commonParams().getSlot().contentConfig.cp + " 是否是激励视频: " + (baseAd.commonParams().getSlot().type == 11)
                            + " 是否是插屏广告: " + (baseAd.commonParams().getSlot().type == 13) + " placeId: " + baseAd.commonParams().getSlot().contentConfig.placeId + ""
                            + baseAd.commonParams().getSlot().contentConfig.priority  + ""
                            +  baseAd.commonParams().getSlot().contentConfig.hasValidPriority() + ""
                            +  baseAd.commonParams().getEcpm() + ""
                            +  baseAd.commonParams().getInsuredEcpm() + ""
                            + baseAd.commonParams().getSortEcpm() + ""
                            + baseAd.commonParams().getSlot().contentConfig.cpWeight + ""
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(baseAd.commonParams().loadTime()));
                }
            }
        }
    }

    /**
     * Unbidded is tried first, and the bidded list is checked only when the ad was not found
     * there; a null ad is ignored.
     */
    private void removeAd(BaseAd baseAd) {
        if (baseAd == null) {
            return;
        }
        if(unbiddedAds.remove(baseAd)){
            return;
        }
        biddedAds.remove(baseAd);
    }

    // Keeps up to minCacheCount unbidded ads, fills the pool up to maxCacheCount
    // with the best of the remaining ads and drops the rest.
    private void trimCache() {
        synchronized (this) {
            if(AdSdk.config.enabled) {
                String message = "" + getCachedCount();
            }
            // Example: maxCacheCount 5, minCacheCount 2, four unbidded and three bidded ads give 7
            // cached, so trimming goes on.
            if (getCachedCount() <= maxCacheCount) {
                return;
            }
            sortByEcpmDesc(unbiddedAds);

            // cacheCount is the number of unbidded ads actually reserved, which is minCacheCount
            // or fewer when the list is shorter; with four unbidded and a minimum of 2 it is 2.
            int cacheCount = minCacheCount;
            if (unbiddedAds.size() < minCacheCount) {
                cacheCount = unbiddedAds.size();
            }

            List<BaseAd> allAds = new ArrayList<>();
            // The reserved unbidded ads sit in the first minCacheCount slots after the descending
            // sort and stay out of the contest; the rest compete with every bidded ad. In the
            // example allAds holds two unbidded and three bidded ads.
            for (int i = minCacheCount; i < unbiddedAds.size(); i++) {
                allAds.add(unbiddedAds.get(i));
            }
            allAds.addAll(biddedAds);
            sortByEcpmDesc(allAds);
            logAds(allAds);

            List<BaseAd> needToDownSortCacheAds = new ArrayList<>();
            // Slots left for competing ads are maxCacheCount minus cacheCount; everything past
            // that index is dropped. In the example that is 5 - 2 = 3, so two of the five
            // competing ads go and seven become five.
            for (int i = (maxCacheCount - cacheCount); i < allAds.size(); i++) {
                needToDownSortCacheAds.add(allAds.get(i));
            }
            if(AdSdk.config.enabled){
                String message = "" + getCachedCount() + "" + minCacheCount + "" + maxCacheCount + "" + unbiddedAds.size() + "" + biddedAds.size();
            }
            // Each dropped ad gets a bidding-fail notice if it is from a valid-priority config, is
            // reported as event 5 with the size before its removal, and only then leaves the pool.
            for (BaseAd ad : needToDownSortCacheAds) {
                if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                    ad.biddingFail(ad.commonParams().getEcpm(), 0, "");
                }
                reportAdEvent(ad, 5, ad.commonParams().getSlot().key, getCachedCount(), "");
                removeAd(ad);
            }
            logAds(biddedAds);
            logAds(unbiddedAds);
            if(AdSdk.config.enabled){
                String message = "" + getCachedCount();
            }
        }
    }

    @Override
    public void onConfigFailure(int code, String message) {

    }

    @Override
    public void onConfigReady(Context context) {
        // Without a config or a pool config both bounds keep their old values, which are 0 on a
        // new instance.
        if(config != null){
            if(config.poolConfig != null) {
                maxCacheCount = config.poolConfig.cap;
                minCacheCount = config.poolConfig.lowerCap;

                if(AdSdk.config.enabled){
                    String message = "" + maxCacheCount + "" + minCacheCount;
                }
            }
        }
    }

    @Override
    public int getTimeoutMs() {
        return 1000;
    }

    @Override
    public void beginLoad(Context context, AdSlotParams slot) {
        // The counter is reset before the early return, so even a load that starts no requests
        // clears it.
        List<AdContentConfig> candidates = getCandidates();
        unbiddedLoadCount = 0;
        if (candidates.size() <= 0 || slot == null) {
            return;
        }

        // When the first candidate has a valid priority, a second getCandidates result is added to
        // the list before loading.
        if (candidates.get(0).hasValidPriority()) {
            List<AdContentConfig> preloadCandidates = getCandidates();
            if (preloadCandidates != null) {
                candidates.addAll(preloadCandidates);
            }
        }

        // The parent's load setup runs only after the candidate list is final and before any
        // request is sent.
        super.beginLoad(context, slot);

        for (AdContentConfig cp : candidates) {
            // Candidates default to type 11 and use loadRewardAd; only the "incenVideoChapter"
            // style becomes type 13 and goes through loadInsertAd.
            int adType = 11;
            if (cp.style.equals("incenVideoChapter")) {
                adType = 13;
            }

            if (AdSdk.config.enabled) {
                String message = (cp.hasValidPriority()?"loadBidding ad ":"loading ad ") + ""
                        + cp.cp + " placeId: " + cp.placeId + "" + cp.reqCount +
                        "" + cp.priority + " 是否是激励视频: " + (adType == 11) + " 是否是插屏广告: " + (adType == 13) + ""+
                        cp.siteId + ""  + cp.reqCount;
            }

            AdSlotInfo slotInfo = null;
            // Slot info from the bidding strategy is fetched only for the "toutiao" network; other
            // networks build requests with a null slot info.
            if(this.loader instanceof BiddingStrategy && "toutiao".equals(cp.cp)) {
                slotInfo = ((BiddingStrategy) this.loader).getSlotInfo(cp);
            }
            // Each request asks for one ad at priority 0 with a fixed 690x338 size, plus the
            // slot's own width and height and the config's way, site config and extra data.
            final AdRequest request = new AdRequest.AdRequestBuilder().style(adType)
                            .slotKey(slot.slotKey).way(config.way).size(690, 338).placeId(slot.placeId).matNotify(config.enableMatNotify == 1)
                            .siteCfgId(config.siteCfgId).height(slot.height).width(slot.width)
                            .adType(slot.adType).extra(config.extra).width(slot.width)
                            .priority(0).count(1).slotInfo(slotInfo).contentConfig(cp).build();

            // The key is registered before the loader is created, and every load callback later
            // calls onKeyDone with it.
            addKey(request.key);

            AdLoader iAdLoader = createLoader(request);

            if(iAdLoader == null){
                continue;
            }

            if (cp.style.equals("incenVideoChapter")) {
                iAdLoader.loadInsertAd(context, request, new InsertAdSource() {
                    @Override
                    public void bindShowListener(InsertAdShowable ad) {
                        // Routing depends on the loaded ad's own slot config, and only unbidded
                        // arrivals raise unbiddedLoadCount.
                        if ( ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                            cacheBidAd(ad);
                        } else {
                            unbiddedLoadCount++;
                            cacheUnbidAd(ad);
                        }
                        // The key is marked done after the ad is cached, so it is already in the
                        // pool when the key completes.
                        onKeyDone(ad.commonParams().getSlot().key);
                    }

                    @Override
                    public void onError(int code, String msg, AdRequest request) {
                        if(AdSdk.config.enabled) {
                            String message = "" + request.contentConfig.cp + "" + code + ""
                                    + msg + " 是否是激励视频: " + (request.type == 11) + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId + "" + ""
                                    + request.contentConfig.priority + "" + request.contentConfig.priority + "" + request.contentConfig.hasValidPriority();
                        }
                        // A failed request adds nothing to the pool; it only completes its key.
                        onKeyDone(request.key);
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        // Loaded and failed notices go to AdListenerHelper with this source as the
                        // listener, apart from the pooling done in bindShowListener.
                        AdListenerHelper.notifyLoaded(this, baseAd);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, AdRequest adRequest) {
                        AdListenerHelper.notifyFailed(this, errCode, errMsg, adRequest);
                    }
                });
            } else {
                // Same flow as the insert branch: pool on bindShowListener, complete the key on
                // error, forward load and fail notices.
                iAdLoader.loadRewardAd(context, request, new RewardAdSource() {
                    @Override
                    public void onError(int code, String msg, AdRequest request) {
                        if(AdSdk.config.enabled) {
                            String message = "" + request.contentConfig.cp + "" + code + ""
                                    + msg + " 是否是激励视频: " + (request.type == 11) + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId + "" + ""
                                    + request.contentConfig.priority + "" + request.contentConfig.priority + "" + request.contentConfig.hasValidPriority();
                        }
                        onKeyDone(request.key);
                    }

                    @Override
                    public void bindShowListener(RewardAdShowable ad) {
                        if (ad.commonParams().getSlot().contentConfig.hasValidPriority()) {
                            cacheBidAd(ad);
                        } else {
                            unbiddedLoadCount++;
                            cacheUnbidAd(ad);
                        }
                        onKeyDone(ad.commonParams().getSlot().key);
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        AdListenerHelper.notifyLoaded(this, baseAd);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, AdRequest adRequest) {
                        AdListenerHelper.notifyFailed(this, errCode, errMsg, adRequest);
                    }
                });
            }
        }
    }

    @Override
    public void stopShowing() {
        super.stopShowing();
        // If this round cached no unbidded ad and the loader is idle, a fresh load with the
        // current slot takes the place of dispatching.
        if(unbiddedLoadCount <= 0 && !isLoaderReady()){
            beginLoad(context, currentAd);
            return;
        }
        dispatchBestAd();
        // Once no callbacks wait, the pool is refilled if unbidded ads fall short of minCacheCount
        // and no load is running; otherwise it is trimmed to maxCacheCount. If callbacks remain,
        // the next one is served.
        if(isQueueEmpty()){
            if(unbiddedAds.size() < minCacheCount && !isLoaderReady()){
                beginLoad(context, currentAd);
            } else {
                trimCache();
            }
        } else {
            showNextAd(context);
        }
    }

    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
        // Invalid ads are removed from both lists before dispatch, so an expired ad is never
        // handed out.
        removeInvalid(biddedAds);
        removeInvalid(unbiddedAds);
        if (!isQueueEmpty() && (biddedAds.size() + unbiddedAds.size()) > 0) {
            dispatchBestAd();
        }
    }

    /**
     * Same sum as getCachedCount, made public for callers.
     */
    public int getAdCount(){
        return biddedAds.size() + unbiddedAds.size();
    }

    @Override
    public void onAdFailed(BaseAd baseAd) {
        // Failure notices here use reason 1, while rejection at the floor and trimming use 0.
        if(baseAd.commonParams().getSlot().contentConfig.hasValidPriority()){
            baseAd.biddingFail(baseAd.commonParams().getEcpm(), 1, "");
        }

        // Event 4 is reported without removing the ad from either list.
        reportAdEvent(baseAd, 4, baseAd.commonParams().getSlot().key, getCachedCount(), "");
        if(AdSdk.config.enabled){
            String message = "" + baseAd.commonParams().getSlot().contentConfig.placeId;
        }
    }
}
