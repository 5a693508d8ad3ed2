/*
 * Runs a bidding round for insert ads: every candidate config is requested, and each returned ad
 * is sorted by hasValidPriority into a bidding list, which enforces an insured eCPM floor, or a
 * fallback list. When showing stops, dispatchAds merges both lists, sorts them by eCPM, delivers
 * the first ad to the next waiting callback and discards the rest. showNextAd also arms a delayed
 * timeout that marks the loader timed out and calls stopShowing, so dispatch can happen even when
 * requests are still outstanding.
 */
package com.evveza.ad.insert.chain;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插屏广告
 * 竞价策略
 */
public class BiddingInsertLoader extends AdManager<BaseAd> {

    /**
     * Each list is locked on itself when an ad is added, because ads arrive through loader
     * callbacks.
     */
    final List<BaseAd> biddingAds = new ArrayList<>();
    final List<BaseAd> fallbackAds = new ArrayList<>();

    private void addBiddingAd(BaseAd ad) {
        // An ad whose eCPM is below its insured eCPM is rejected: with eCPM 80 and insured 100 it
        // gets biddingFail and never enters the list.
        if (ad.commonParams().getEcpm() < ad.commonParams().getInsuredEcpm()) {
            if (AdSdk.config.enabled) {
                String message = "" + ad.commonParams().getSlot().contentConfig.cp + ""
                        + ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm();
            }
            // The rejected ad is reported with its own eCPM, 0 and an empty reason.
            ad.biddingFail(ad.commonParams().getEcpm(), 0, "");
            return;
        }
        if (AdSdk.config.enabled) {
            String message = "" + ad.commonParams().getSlot().contentConfig.cp + ""
                    + ad.commonParams().getSlot().contentConfig.placeId + "" + ad.commonParams().getSlot().contentConfig.priority + ""
                    + ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm();
        }
        synchronized (biddingAds) {
            biddingAds.add(ad);
        }
    }

    private void addFallbackAd(BaseAd ad) {
        if (AdSdk.config.enabled) {
            String message = "" + ad.commonParams().getSlot().contentConfig.cp + ""
                    + ad.commonParams().getSlot().contentConfig.placeId + "" + ad.commonParams().getSlot().contentConfig.priority + ""
                    + ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm();
        }
        synchronized (fallbackAds) {
            fallbackAds.add(ad);
        }
    }

    /**
     * 分发第一个广告物料至广告位
     */
    private void dispatchAds() {
        // With no waiting callback nothing is dispatched and both lists keep their ads.
        if (isQueueEmpty()) return;
        if (biddingAds.size() + fallbackAds.size() <= 0) {
            // When no ads exist, loading restarts if the loader is not ready; otherwise the next
            // callback gets failure code 20005.
            if (!isLoaderReady()) {
                beginLoad(this.context, this.currentAd);
                return;
            }
            Map.Entry<Integer, AdManagerCallback<BaseAd>> entry = pollCallback(true);
            if (entry == null) {
                return;
            }
            entry.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            return;
        }
        // Bidding ads are merged into fallbackAds so a single eCPM sort picks the winner across
        // both groups.
        fallbackAds.addAll(biddingAds);
        sortByEcpm(fallbackAds);
        final BaseAd ad = fallbackAds.get(0);
        if (AdSdk.config.enabled) {
            String message = "" + ad.commonParams().getSlot().contentConfig.cp + ""
                    + ad.commonParams().getSlot().contentConfig.placeId + "" + ad.commonParams().getSlot().contentConfig.priority + ""
                    + ad.commonParams().getSlot().contentConfig.priority + "" + ad.commonParams().getSlot().contentConfig.hasValidPriority()
                    + "" + ad.commonParams().getEcpm() + "" + ad.commonParams().getInsuredEcpm();
        }
        Map.Entry<Integer, AdManagerCallback<BaseAd>> entry = pollCallback(true);
        List<BaseAd> list = new ArrayList<>();
        list.add(ad);
        // Only one ad, the one at index 0 after sorting, is delivered.
        entry.getValue().onAdLoaded(list);

        // Both lists are emptied after delivery, so ads that did not win are dropped rather than
        // kept for a later request.
        biddingAds.clear();
        fallbackAds.clear();
    }

    @Override
    public void onConfigFailure(int code, String msg) {
        if (AdSdk.config.enabled) {
            String message = "" + msg;
        }
        // A config failure is passed on with its original code and message to the next waiting
        // callback, if there is one.
        Map.Entry<Integer, AdManagerCallback<BaseAd>> entry = pollCallback(true);
        if (entry != null) {
            entry.getValue().onAdFailed(code, msg);
        }
    }

    @Override
    public void onConfigReady(Context context) {
    }

    @Override
    public void beginLoad(Context context, AdSlotParams position) {
        List<AdContentConfig> adConfigs = getCandidates();
        if (adConfigs.size() <= 0 || position == null)
            return;
        // When the first candidate has a valid priority, a second getCandidates result is
        // appended, so both batches are requested in the same round.
        if (adConfigs.get(0).hasValidPriority()) {
            List<AdContentConfig> extraCandidates = getCandidates();
            if (extraCandidates != null) {
                adConfigs.addAll(extraCandidates);
            }
        }


        if (AdSdk.config.enabled) {
            String message = "" + adConfigs.size();
        }
        super.beginLoad(context, position);

        for (AdContentConfig config : adConfigs) {

            if (AdSdk.config.enabled) {
                String message = "" + (config.hasValidPriority() ? "" : "") + ""
                        + config.cp + "" + config.placeId + "" + config.reqCount + "" + config.priority + ""
                        + config.siteId + "" + config.reqCount;
            }


            // Here loader is the inherited field, because the local loader is declared further
            // down; slot info is fetched only when that field is a BiddingStrategy and cp equals
            // the empty string, and stays null otherwise.
            AdSlotInfo adSlotInfo = null;
            if (loader instanceof BiddingStrategy && "".equals(config.cp)) {
                adSlotInfo = ((BiddingStrategy) loader).getSlotInfo(config);
            }
            final AdRequest request = new AdRequest.AdRequestBuilder()
                    .style(13)
                    .slotKey(position.slotKey)
                    .way(this.config.way)
                    .size(690, 338)
                    .placeId(position.placeId)
                    .matNotify(this.config.enableMatNotify == 1)
                    .siteCfgId(this.config.siteCfgId)
                    .height(position.height)
                    .width(position.width)
                    .adType(position.adType)
                    .extra(this.config.extra)
                    .width(position.width)
                    .priority(0)
                    .slotInfo(adSlotInfo)
                    .contentConfig(config)
                    .build();
            // The key is registered before the load starts so the request counts as outstanding
            // until onKeyDone.
            addKey(request.key);
            final AdLoader loader = createLoader(request);
            if (loader == null)
                continue;

            loader.loadInsertAd(context, request, new InsertAdSource() {
                @Override
                public void bindShowListener(InsertAdShowable baseAd) {

                    // The priority check on the ad's content config decides whether it competes
                    // under the insured floor or joins the fallback group.
                    if (baseAd.commonParams().getSlot().contentConfig.hasValidPriority()) {
                        addBiddingAd(baseAd);
                    } else {
                        addFallbackAd(baseAd);
                    }
                    // The key is marked done after the ad is stored, so a dispatch triggered by
                    // completion already sees it.
                    onKeyDone(baseAd.commonParams().getSlot().key);
                }

                @Override
                public void onError(int code, String msg, AdRequest request) {
                    if (AdSdk.config.enabled) {
                        String message = "" + request.contentConfig.cp + ""
                                + code + "" + msg + "" + request.contentConfig.placeId + ""
                                + request.contentConfig.priority + "" + request.contentConfig.priority + ""
                                + request.contentConfig.hasValidPriority();
                    }
                    // Errors also close the key so completion tracking does not wait on a failed
                    // request.
                    onKeyDone(request.key);
                }

                @Override
                public void onAdLoaded(BaseAd ad) {
                    AdListenerHelper.notifyLoaded(this, ad);
                }

                @Override
                public void onFail(int code, String msg, AdRequest request) {
                    AdListenerHelper.notifyFailed(this, code, msg, request);
                }
            });
        }
    }

    @Override
    public void stopShowing() {
        super.stopShowing();
        dispatchAds();
    }


    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
        // 广告超时兜底
        if (AdSdk.config.enabled) {
            String message = getTimeoutMs() / 1000 + "";
        }
        // The timeout is posted on the shared weak handler for getTimeoutMs milliseconds and runs
        // onShowTimeout when it expires.
        YYHandler.getInstance().weakHandler.postDelayed(this::onShowTimeout, getTimeoutMs());
    }

    private void onShowTimeout() {
        if (AdSdk.config.enabled) {
            String message = getTimeoutMs() / 1000 + "";
        }
        // Marking the loader as timed out before stopShowing lets dispatch go ahead with whatever
        // ads have arrived so far.
        if (this.loader != null) {
            this.loader.markTimeout(true);
        }
        stopShowing();
    }

    @Override
    public int getTimeoutMs() {
        // With a current slot, the timeout in milliseconds is read from its videoType field;
        // without one the base value is used.
        if (this.currentAd == null) {
            return super.getTimeoutMs();
        }
        return this.currentAd.videoType;
    }

    @Override
    public void onAdFailed(BaseAd ad) {

    }
}
