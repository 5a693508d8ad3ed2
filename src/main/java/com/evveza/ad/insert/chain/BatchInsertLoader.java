/*
 * Requests one insert ad for each candidate content config, collects the ads that come back and
 * hands the best one to the next waiting callback. beginLoad registers a key per request, and each
 * loader answers through an InsertAdSource: delivered ads go into the shared ads list, and both
 * success and error mark the request key done. stopShowing calls the base class first, then either
 * starts beginLoad again or dispatches from the collected ads.
 */
package com.evveza.ad.insert.chain;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插屏广告请求器
 */
public class BatchInsertLoader extends AdManager<InsertAdShowable> {

    /**
     * Ads from bindShowListener build up here until dispatchFirstAd hands one out; ads that are
     * not handed out stay here for later dispatches.
     */
    List<InsertAdShowable> ads = new ArrayList<>();

    /**
     * 分发第一个广告物料至广告位
     */
    private synchronized void dispatchFirstAd() {
        // The callback is polled first, so if nobody is waiting the method returns and the ads
        // list is left untouched.
        Map.Entry<Integer, AdManagerCallback<InsertAdShowable>> entry = pollCallback(true);
        if (entry == null) {
            return;
        }
        // Invalid ads are pruned before the size check, so a list holding only invalid ads is
        // reported as no fit.
        removeInvalid(ads);
        if (ads.size() <= 0) {
            if (entry.getValue() != null) {
                // The polled callback is consumed and receives failure code 20005 rather than
                // waiting for later ads.
                entry.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            }
            return;
        }

        // sortByEcpm orders the list and index 0 is the ad delivered; removing it keeps it from
        // going to a second callback.
        sortByEcpm(ads);
        InsertAdShowable ad = ads.get(0);
        removeAd(ad);
        List<InsertAdShowable> list = new ArrayList<>();
        list.add(ad);
        entry.getValue().onAdLoaded(list);
    }

    private void removeAd(InsertAdShowable ad) {
        if (ad == null) {
            return;
        }
        ads.remove(ad);
    }

    /**
     * 为每个候选广告配置请求插屏广告
     */
    @Override
    public void beginLoad(Context context, AdSlotParams position) {
        List<AdContentConfig> adConfigs = getCandidates();
        // Without candidates or slot params the base beginLoad is skipped too, so no keys are
        // registered.
        if (adConfigs.size() <= 0 || position == null)
            return;
        super.beginLoad(context, position);


        for (AdContentConfig candidate : adConfigs) {

            if (AdSdk.config.enabled) {
                YYLog.logD("CheckInsertInfo", candidate.cp + "" + " placeId: " + candidate.placeId + "" + candidate.reqCount
                        + candidate.priority + "" + candidate.siteId + "" + candidate.reqCount);
            }

            // Every candidate gets its own request with style 13, size 690x338 and count 1, so
            // three candidates produce three requests and three tracked keys.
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
                    .count(1)
                    .contentConfig(candidate)
                    .build();
            // The key is registered before the load starts so the manager counts it as outstanding
            // until onKeyDone is called for it.
            addKey(request.key);
            final AdLoader loader = createLoader(request);
            if (loader == null)
                continue;

            loader.loadInsertAd(context, request, new InsertAdSource() {
                @Override
                public void onError(int code, String msg, AdRequest request) {
                    {
                        if (AdSdk.config.enabled) {
                            String message = "" + request.contentConfig.cp + "" + code
                                    + "" + msg + " 是否是激励视频: " + (request.type == 11)
                                    + " 是否是插屏广告: " + (request.type == 13) + " placeId: " + request.contentConfig.placeId
                                    + ""
                                    + request.contentConfig.priority + ""
                                    + request.contentConfig.priority + ""
                                    + request.contentConfig.hasValidPriority();
                        }
                    }
                    // A failed request still marks its key done, so completion tracking does not
                    // wait on it.
                    onKeyDone(request.key);
                }

                @Override
                public void bindShowListener(InsertAdShowable ad) {
                    ads.add(ad);
                    // The key is read from the ad's own slot request, matching the key registered
                    // for it in beginLoad.
                    onKeyDone(ad.commonParams().getSlot().key);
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
    public void onConfigFailure(final int code, String msg) {
    }

    @Override
    public void onConfigReady(Context context) {

    }

    @Override
    public void onAdFailed(InsertAdShowable ad) {

    }

    @Override
    public void stopShowing() {
        super.stopShowing();

        // If nothing was collected and isLoaderReady is false, loading restarts with the current
        // slot params; the log describes this as moving on to the next request tier.
        if (ads.size() <= 0 && !isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE("CheckInsertInfo", "当前请求阶中没有返回广告，直接请求下一阶: ");
            }
            beginLoad(this.context, this.currentAd);
            return;
        }

        dispatchFirstAd();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void showNextAd(Context context) {
        // Only adds a debug log of isMultiLevel after the base behaviour.
        super.showNextAd(context);
        if (AdSdk.config.enabled) {
            YYLog.logD("CheckInsertInfo", "startLoadAd siteCfgId: " + config.isMultiLevel);
        }
    }
}
