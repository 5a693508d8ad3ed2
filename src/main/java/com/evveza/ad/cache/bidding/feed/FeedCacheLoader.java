/*
 * Requests native feed ads for every candidate config, pools the successful ones, and on
 * stopShowing gives one pooled ad to one waiting callback. beginLoad registers a key per request,
 * and each loader callback reports that key through onKeyDone after pooling the first returned ad
 * or after an error. stopShowing either restarts beginLoad with currentAd or calls
 * dispatchCachedFeed. Before delivery, dispatchCachedFeed sorts the pool and prepares the chosen
 * ad's layout. feedPool is the lock shared by addToCache and the sort-and-take step of dispatch.
 * onConfigFailure and onAdFailed are empty here, so a config failure reports nothing to waiting
 * callbacks.
 */
package com.evveza.ad.cache.bidding.feed;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedCacheLoader extends AdManager<NativeAd2> {

    /**
     * The final list doubles as the monitor, so adds from loader callbacks and the sort-and-take
     * in dispatchCachedFeed never interleave.
     */
    final List<NativeAd2> feedPool = new ArrayList<>();

    @Override
    public void onConfigReady(Context context) {

    }

    @Override
    public void beginLoad(Context context, AdSlotParams params) {
        // super.beginLoad runs first; an empty candidate list then issues no requests.
        super.beginLoad(context, params);
        // params has no null check here, and its fields are read for every candidate, so callers
        // must pass a non-null value.
        List<AdContentConfig> candidates = getCandidates();
        for (AdContentConfig candidate : candidates) {
            // Feed requests use style 63 and size 1080x670, and set no count, priority or slot
            // info, unlike the rewarded requests.
            AdRequest request = new AdRequest.AdRequestBuilder()
                    .style(63)
                    .slotKey(params.slotKey)
                    .way(config.way).size(1080, 670)
                    .placeId(params.placeId)
                    .matNotify(config.enableMatNotify == 1)
                    .siteCfgId(config.siteCfgId)
                    .height(params.height)
                    .width(params.width)
                    .adType(params.adType)
                    .extra(config.extra)
                    .contentConfig(candidate)
                    .build();
            // The key is added before createLoader, so a candidate without a loader keeps its
            // registered key and is skipped by the continue below.
            addKey(request.key);
            if (AdSdk.config.enabled) {
                YYLog.logE("YYWelfareSignInManager", "开始请求广告 cp: "+candidate.cp+" placeId: "+candidate.placeId+
                        " 数量: "+ candidate.reqCount +" 阶数: "+ candidate.priority +" 位置: "+
                        candidate.siteId+" 请求数量："+candidate.reqCount);
            }
            AdLoader adLoader = createLoader(request);
            if (adLoader == null) {
                continue;
            }
            adLoader.loadNativeFeedAd(context, request, new NativeAdListener2() {
                @Override
                public void onAdLoaded(List<NativeAd2> list) {
                    // Only the first ad of the returned list is pooled, and the code reads index 0
                    // without checking, so the list must hold at least one ad.
                    NativeAd2 showable = list.get(0);
                    addToCache(showable);
                    onKeyDone(showable.commonParams().getSlot().key);
                }

                @Override
                public void onError(int errorCode, String message, AdRequest adRequest) {
                    if (AdSdk.config.enabled) {
                        YYLog.logD("YYWelfareSignInManager", "开屏广告返回错误 cp: "+adRequest.contentConfig.cp
                                +" 错误码: "+errorCode+" 错误信息: "+message
                                +" 是否是开屏: "+(adRequest.type == 11)
                                +" 是否是插屏广告: "+(adRequest.type == 13)
                                +" placeId: "+adRequest.contentConfig.placeId
                                +" 阶数: "+adRequest.contentConfig.priority
                                +" 阶数: "+adRequest.contentConfig.priority
                                +" 是否是Bidding竞价:"+adRequest.contentConfig.hasValidPriority()
                        );
                    }
                    // A failed request pools nothing but still reports its own key, so every
                    // request issued gets an onKeyDone from one of the two paths.
                    onKeyDone(adRequest.key);
                }
            });
        }
    }

    @Override
    public void onAdFailed(NativeAd2 showable) {

    }

    @Override
    public void onConfigFailure(int code, String message) {

    }


    /**
     * 停止等待返回广告，直接取出广告进行展示
     */
    @Override
    public void stopShowing() {
        super.stopShowing();
        // With nothing pooled and the loader not ready, beginLoad runs again with currentAd and
        // nothing is dispatched.
        if (feedPool.size() <= 0 && !isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYWelfareSignInManager", "当前请求阶中没有返回广告" +
                        "，直接请求下一阶: "+loader.getClass().getSimpleName());
            }
            beginLoad(context, currentAd);
            return ;
        }
        if (AdSdk.config.enabled) {
            YYLog.logE("YYWelfareSignInManager", "当前层请求结束，匹配广告: ");
        }
        dispatchCachedFeed();
    }


    @Override
    public void release() {
        super.release();
    }

    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
    }

    /**
     * A debug log records cp, ecpm, insured ecpm and load time before the ad is added under the
     * feedPool lock.
     */
    private void addToCache(NativeAd2 showable) {
        if (AdSdk.config.enabled) {
            YYLog.logD("YYWelfareSignInManager", "添加广告到缓存中"+
                    " cp: "+showable.commonParams().getCp()+
                    " 广告Bidding价格: "+showable.commonParams().getEcpm()+
                    " 广告保价: "+showable.commonParams().getInsuredEcpm()+
                    " 时间: "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(showable.commonParams().loadTime())));
        }
        synchronized (feedPool) {
            feedPool.add(showable);
        }

    }

    /**
     * This is called only from inside the synchronized block in dispatchCachedFeed, so removal
     * happens while the lock is held.
     */
    private void removeFromCache(NativeAd2 showable) {
        if (showable == null) return;
        feedPool.remove(showable);
    }

    private void dispatchCachedFeed(){

        // The callback is polled before the pool is touched; if none is waiting, pooled ads stay
        // untouched for a later dispatch.
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> disPatch = pollCallback(true);
        if (disPatch == null) return;
        removeInvalid(feedPool);
        // The size is checked after removeInvalid, so a pool that filtering empties takes the
        // 20005 failure branch.
        if (feedPool.size() > 0) {
            synchronized (feedPool) {
                sortByEcpm(feedPool);
                NativeAd2 showable = feedPool.get(0);
                removeFromCache(showable);
                // Layout 700 and children index 0 are set only on the ad being delivered, just
                // before it is handed over as a one-element list.
                showable.setLayout(700);
                showable.setChildrenIndex(0);
                List<NativeAd2> list = new ArrayList<>();
                list.add(showable);
                disPatch.getValue().onAdLoaded(list);
            }




        } else {
            if (disPatch.getValue() != null) {
                disPatch.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            }
        }
    }
}
