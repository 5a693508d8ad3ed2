/*
 * Loads rewarded-video ads for every candidate config into an in-memory pool and later hands one
 * pooled ad to one waiting callback. beginLoad builds one request per candidate and registers its
 * key with addKey. Each loader callback then either pools the returned showable or only reports
 * the key through onKeyDone. stopShowing either starts beginLoad again with currentAd or calls
 * dispatchCachedAd. dispatchCachedAd polls one callback, filters and sorts rewardPool, and removes
 * the first entry before delivering it.
 */
package com.evveza.ad.bidding2;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.reward.RewardAdShowable;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardCacheLoader extends AdManager<RewardAdShowable> {
    /**
     * Showables from bindShowListener collect here, and dispatchCachedAd removes only the one it
     * delivers, so the rest stay available for later dispatches.
     */
    List<RewardAdShowable> rewardPool = new ArrayList<>();

    @Override
    public void onConfigReady(Context context) {

    }

    @Override
    public void beginLoad(final Context context, final AdSlotParams params) {
        List<AdContentConfig> candidates = getCandidates();
        // Both guards return before super.beginLoad, so an empty candidate list or null params
        // starts no work at all.
        if (candidates.size() <= 0)  return;
        if (params == null) return;
        super.beginLoad(context,params);
        for (AdContentConfig candidate:candidates){
            if (AdSdk.config.enabled) {
                YYLog.logE("CheckRewardInfo", " 缓存池开始请求广告 cp: "+candidate.cp+" placeId: "+candidate.placeId+
                        " 数量: "+ candidate.reqCount +" 阶数: "+ candidate.priority +" 位置: "+
                        candidate.siteId+" 请求数量："+candidate.reqCount);
            }
            AdSlotInfo adInfo = null;
            // Slot info is attached only when the loader is a BiddingStrategy and the candidate's
            // cp is "toutiao"; in every other case slotInfo stays null.
            if (loader instanceof BiddingStrategy) {
                if ("toutiao".equals(candidate.cp)) {
                    adInfo =  ((BiddingStrategy) loader).getSlotInfo(candidate);
                }
            }
            // Each candidate gets its own request with style 11, count 1 and priority 0. The slot
            // and size fields come from params and the manager's config, and the candidate travels
            // as contentConfig so the callbacks can read its cp and placeId.
            AdRequest request = new AdRequest.AdRequestBuilder()// 激励视频广告
                    .style(11)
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
                    .slotInfo(adInfo) // 设置AdSlot
                    .contentConfig(candidate)// 广告候选对象
                    .build();
            // The key is registered before the loader is created, so a candidate whose
            // createLoader returns null still has its key added and is then skipped.
            addKey(request.key);
            AdLoader adLoader = createLoader(request);
            if (adLoader == null) {
                continue;
            }
            adLoader.loadRewardAd(context, request, new RewardAdSource() {
                @Override
                public void onError(int errorCode, String message, AdRequest adRequest) {
                    if (AdSdk.config.enabled) {
                        YYLog.logD("CheckRewardInfo","激励视频广告返回错误 cp: "+adRequest.contentConfig.cp
                                +" 错误码: "+errorCode+" 错误信息: "+message
                                +" 是否是激励视频: "+(adRequest.type == 11)
                                +" 是否是插屏广告: "+(adRequest.type == 13)
                                +" placeId: "+adRequest.contentConfig.placeId
                                +" 阶数: "+adRequest.contentConfig.priority
                                +" 阶数: "+adRequest.contentConfig.priority
                                +" 是否是Bidding竞价:"+adRequest.contentConfig.hasValidPriority()
                        );
                    }
                    // An error adds nothing to the pool; the request's key is still passed to
                    // onKeyDone, so a failed candidate is reported the same way as one that
                    // returned an ad.
                    onKeyDone(adRequest.key);
                }

                @Override
                public void bindShowListener(RewardAdShowable showAble) {
                    // The showable is pooled before onKeyDone runs, so it is already in rewardPool
                    // by the time its slot key is reported.
                    rewardPool.add(showAble);
                    onKeyDone(showAble.commonParams().getSlot().key);
                }
            });
        }
    }

    @Override
    public void onAdFailed(RewardAdShowable showable) {

    }

    @Override
    public void onConfigFailure(int code, String message) {
        // Only the entry returned by pollCallback(true) is failed; when it is null, no caller gets
        // the code or message.
        Map.Entry<Integer, AdManagerCallback<RewardAdShowable>> disPatch = pollCallback(true);
        if (disPatch == null) return;
        disPatch.getValue().onAdFailed(code, message);
    }

    /**
     * 停止等待返回广告，直接取出广告进行展示
     */
    @Override
    public void stopShowing() {
        super.stopShowing();
        // With nothing pooled and the loader not ready, beginLoad runs again with currentAd and
        // nothing is dispatched.
        if (rewardPool.size() <= 0 && !isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE("CheckRewardInfo", "当前请求阶中没有返回广告" +
                        "，直接请求下一阶: ");
            }
            beginLoad(context, currentAd);
            return;
        }

        dispatchCachedAd();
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
     * The method is synchronized on this manager, and when fromCache is set it returns before any
     * callback is polled, so no pooled ad is taken.
     */
    private synchronized void dispatchCachedAd(){
        // 由缓存调起，跳过不处理
        if (fromCache) {
            boolean debug = AdSdk.config.enabled;
            return;
        }
        Map.Entry<Integer, AdManagerCallback<RewardAdShowable>> disPatch = pollCallback(true);
        if (disPatch == null) return;
        removeInvalid(rewardPool);
        // If three valid ads remain after removeInvalid, whichever one sortByEcpm puts first is
        // removed and delivered as a one-element list, and the other two stay pooled.
        if (rewardPool.size() > 0) {
            sortByEcpm(rewardPool);
            RewardAdShowable showable = rewardPool.get(0);
            removeCachedAd(showable);
            List<RewardAdShowable> list = new ArrayList<>();
            list.add(showable);
            disPatch.getValue().onAdLoaded(list);
        } else {
            // 缓存池为空时回调失败
            if (disPatch.getValue() != null) {
                // When no pooled ad survives filtering, the polled callback receives error code
                // 20005 with noFitAdMsg instead of an ad.
                disPatch.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            }
        }
    }



    private void removeCachedAd(RewardAdShowable showable) {
        // A null showable is ignored, and List.remove matches by equals, so only the first equal
        // entry is dropped.
        if (showable == null) return;
        rewardPool.remove(showable);

    }
}
