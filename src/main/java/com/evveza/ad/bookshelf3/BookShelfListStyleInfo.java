/*
 * Loads native feed ads for a bookshelf list slot, caches each result, and delivers one cached ad
 * to a waiting callback. beginLoad sends one style-63, single-ad request per candidate through
 * loadNativeFeedAd. Success and error both report a key through onKeyDone. stopShowing either
 * delivers via showCachedAd (removeInvalid, eCPM sort, take the head, layout 202) or reruns
 * beginLoad with currentAd. showNextAd sets the image size that later requests pass to size.
 */
package com.evveza.ad.bookshelf3;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  类说明: 书架列表样式广告
 */
public class BookShelfListStyleInfo extends AdManager<NativeAd2> {
    /**
     * Ads that have loaded but have not yet been delivered; list additions and the sort-and-take
     * in showCachedAd synchronize on this list.
     */
    final List<NativeAd2> cachedAds = new ArrayList<>();
    int imageWidth;
    int imageHeight;

    /**
     * Logs the ad's bidding and price details when SDK logging is enabled, then appends the ad
     * under the list's lock.
     */
    private void addToCache(NativeAd2 ad) {
        if (AdSdk.config.enabled) {
            YYLog.logD("YYBookShelfListStyleInfo", "添加广告到缓存中 cp: " + ad.commonParams().getCp()
                    + " 是否是竞价广告: " + ad.commonParams().getSlot().contentConfig.hasValidPriority()
                    + " 广告Bidding价格: " + ad.commonParams().getEcpm()
                    + " 广告保价: " + ad.commonParams().getInsuredEcpm()
                    + " 广告代码位: " + ad.commonParams().getSlot().contentConfig.placeId
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime()))
            );
        }
        //添加至缓存列表
        synchronized (cachedAds) {
            cachedAds.add(ad);
        }
    }

    @Override
    public void onAdFailed(NativeAd2 ad) {

    }

    /**
     * Gets the pending callback from pollCallback(true) and returns early if there is none.
     * Otherwise it delivers one cached ad as a one-element list, or error 20005 with
     * AdStrings.noFitAdMsg when the cache is empty.
     */
    private void showCachedAd() {
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> callbackEntry = pollCallback(true);
        if (callbackEntry == null) {
            return;
        }
        AdManagerCallback<NativeAd2> adManagerCallback = callbackEntry.getValue();
        // Runs before the size check, so entries that removeInvalid drops never reach the
        // callback.
        removeInvalid(cachedAds);
        //本地是否有缓存的广告
        if (cachedAds.size() > 0) {
            //将缓存列表加锁
            synchronized (cachedAds) {
                //按ECPM价格排序
                sortByEcpm(cachedAds);

                // The ad sortByEcpm placed first is delivered; the rest remain cached for later
                // calls.
                NativeAd2 ad = cachedAds.get(0);
                //在缓存中删除
                removeFromCache(ad);

                if (AdSdk.config.enabled) {
                    YYLog.logD("YYBookShelfListStyleInfo", "使用广告 cp: " + ad.commonParams().getCp()
                            + " 是否是竞价广告: " + ad.commonParams().getSlot().contentConfig.hasValidPriority()
                            + " 广告Bidding价格: " + ad.commonParams().getEcpm()
                            + " 广告保价: " + ad.commonParams().getInsuredEcpm()
                            + " 广告代码位: " + ad.commonParams().getSlot().contentConfig.placeId
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime()))
                    );
                }
                // Every delivered ad gets layout 202 and child index 0, whatever its content
                // config.
                ad.setLayout(202);
                ad.setChildrenIndex(0);
                List<NativeAd2> ads = new ArrayList<>();
                ads.add(ad);
                adManagerCallback.onAdLoaded(ads);
            }
        } else {//本地没有缓存的广告
            if (adManagerCallback != null) {
                adManagerCallback.onAdFailed(20005, AdStrings.noFitAdMsg);
            }
        }
    }

    /**
     * Ignores null; otherwise it removes the first element equal to ad.
     */
    private void removeFromCache(NativeAd2 ad) {
        if (ad == null) {
            return;
        }
        cachedAds.remove(ad);
    }

    @Override
    public void onConfigFailure(int code, String message) {
        // Sends the config failure code and message unchanged to the callback, if
        // pollCallback(true) yields one.
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> callbackEntry = pollCallback(true);
        if (callbackEntry == null) {
            return;
        }
        callbackEntry.getValue().onAdFailed(code, message);
    }

    @Override
    public void onConfigReady(Context context) {
        // Passes false to pollCallback, unlike the failure and delivery paths, and only calls
        // onAdShow with the context.
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> callbackEntry = pollCallback(false);
        if (callbackEntry == null) {
            return;
        }
        callbackEntry.getValue().onAdShow(context);
    }

    @Override
    public void beginLoad(Context context, AdSlotParams adSlotParams) {
        super.beginLoad(context, adSlotParams);
        List<AdContentConfig> candidates = getCandidates();
        for (AdContentConfig candidate : candidates) {
            // The style is fixed at 63 for every candidate, and count(1) requests one ad. The size
            // uses imageWidth/imageHeight as last set by showNextAd, or 0 before its first call.
            final AdRequest request = new AdRequest.AdRequestBuilder()
                    .style(63)
                    .slotKey(adSlotParams.slotKey)
                    .way(config.way)
                    .size(imageWidth, imageHeight)
                    .placeId(adSlotParams.placeId)
                    .matNotify(config.enableMatNotify == 1)
                    .siteCfgId(config.siteCfgId)
                    .height(adSlotParams.height)
                    .width(adSlotParams.width)
                    .adType(adSlotParams.adType)
                    .extra(config.extra)
                    .count(1)
                    .contentConfig(candidate)
                    .build();

            // Added before createLoader, so a candidate whose loader is null still has its key
            // registered.
            addKey(request.key);
            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfListStyleInfo", "开始请求广告 cp: " + candidate.cp
                        + " placeId: " + candidate.placeId
                        + " 数量: " + candidate.reqCount
                        + " 阶数: " + candidate.priority
                        + " 位置: " + candidate.siteId
                        + " 请求数量：" + candidate.reqCount
                );
            }
            AdLoader loader = createLoader(request);
            if (loader == null) {
                continue;
            }
            loader.loadNativeFeedAd(context, request, new NativeAdListener2() {

                //具体数据返回
                @Override
                public void onAdLoaded(List<NativeAd2> list) {
                    // Caches only the first ad, then completes the key taken from that ad's slot.
                    // An empty list throws IndexOutOfBoundsException before either step.
                    NativeAd2 ad = list.get(0);
                    addToCache(ad);
                    onKeyDone(ad.commonParams().getSlot().key);
                }

                @Override
                public void onError(int code, String message, AdRequest adRequest) {
                    if (AdSdk.config.enabled) {
                        YYLog.logD("YYBookShelfListStyleInfo", "开屏广告返回错误 cp: " + adRequest.contentConfig.cp
                                + " 错误码: "+code+" 错误信息: "+message
                                + " 是否是开屏: "+(adRequest.type==11)
                                + " 是否是插屏广告: "+(adRequest.type==13)
                                + " placeId: "+adRequest.contentConfig.placeId
                                + " 阶数: "+adRequest.contentConfig.priority
                                + " 阶数: "+adRequest.contentConfig.priority
                                + " 是否是Bidding竞价:" + adRequest.contentConfig.hasValidPriority()
                        );
                    }
                    // Completes the request's own key on error, so the key is settled even though
                    // nothing was cached.
                    onKeyDone(adRequest.key);
                }

                //广告就绪
                @Override
                public void onAdLoaded(BaseAd ad) {
                    // Forwards to AdListenerHelper with this listener as the target.
                    AdListenerHelper.notifyLoaded(this, ad);
                }

                //广告加载错误
                @Override
                public void onFail(int code, String message, AdRequest adRequest) {
                    AdListenerHelper.notifyFailed(this, code, message, adRequest);
                }
            });
        }
    }

    @Override
    public void showNextAd(Context context) {
        // The sizes are assigned after super.showNextAd returns, so any request built during that
        // call uses the previous values, which are 0 on the first call.
        super.showNextAd(context);
        // Width and height come from 60 and 80 passed through YYUtils.dip2px with the given
        // context.
        imageWidth = YYUtils.dip2px(context, 60.0F);
        imageHeight = YYUtils.dip2px(context, 80.0F);
    }

    @Override
    public void stopShowing() {
        super.stopShowing();
        // Delivery is attempted when the cache is non-empty or isLoaderReady is true; otherwise
        // beginLoad is run again with the inherited context and currentAd.
        if (cachedAds.size() > 0 || isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfListStyleInfo", "当前层请求结束，匹配广告: ");
            }
            showCachedAd();
        } else {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfListStyleInfo", "当前请求阶中没有返回广告，直接请求下一阶: " + loader.getClass().getSimpleName());
            }
            //请求下一阶
            beginLoad(context, currentAd);
        }
    }
}
