/*
 * Loads ads for a bookshelf slot from each candidate content config, keeps every returned ad in a
 * shared cache, and hands one cached ad to a waiting callback. beginLoad builds a single-ad
 * request per candidate and registers its key with addKey. The success and error listeners both
 * later report a key through onKeyDone. stopShowing then chooses the next step: if ads are cached
 * or isLoaderReady is true, showCachedAd sorts by eCPM, removes the head ad, sets its layout and
 * delivers it; otherwise beginLoad runs again with currentAd. cachedAds is shared between the
 * loader callbacks and delivery, and additions and the sort-and-take step synchronize on the list
 * itself.
 */
package com.evveza.ad.bookshelf3;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.loader.AdLoader;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.h.template.TemplateAdHost;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.strings.AdStrings;
import com.evveza.common.YYLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  类说明: 书架广告
 */
public class BookShelfCoverManager extends AdManager<BaseAd> {
    /**
     * Ads that have loaded but have not yet been handed out; removeInvalid is applied to it before
     * each delivery, and removeFromCache takes out the ad that is delivered.
     */
    final List<BaseAd> cachedAds = new ArrayList<>();
    /**
     * Every request passes these to size. Nothing in this class assigns them, so they stay 0
     * unless other code in the package sets them.
     */
    int imageWidth;
    int imageHeight;

    /**
     * When SDK logging is enabled, logs the ad's cp, bidding flag, eCPM, insured eCPM, place id
     * and load time. It then appends the ad while holding the list's lock, so additions from
     * concurrent loader callbacks do not interleave with each other or with the sort-and-take in
     * showCachedAd.
     */
    private void addToCache(BaseAd ad) {
        if (AdSdk.config.enabled) {
            YYLog.logD("YYBookShelfCoverManager", "添加广告到缓存中 cp: " + ad.commonParams().getCp()
                    + " 是否是竞价广告: " + ad.commonParams().getSlot().contentConfig.hasValidPriority()
                    + " 广告Bidding价格: " + ad.commonParams().getEcpm()
                    + " 广告保价: " + ad.commonParams().getInsuredEcpm()
                    + " 广告代码位: " + ad.commonParams().getSlot().contentConfig.placeId
                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime()))
            );
        }

        synchronized (cachedAds) {
            cachedAds.add(ad);
        }
    }

    @Override
    public void onAdFailed(BaseAd ad) {

    }

    /**
     * Serves one pending callback obtained from pollCallback(true); a null entry means nothing is
     * taken from the cache. With ads present, one is removed and passed on as a one-element list;
     * with none, the callback gets error 20005 and AdStrings.noFitAdMsg.
     */
    private void showCachedAd() {
        Map.Entry<Integer, AdManagerCallback<BaseAd>> callbackEntry = pollCallback(true);
        if (callbackEntry == null) {
            return;
        }
        AdManagerCallback<BaseAd> adManagerCallback = callbackEntry.getValue();
        // Runs before the emptiness check, so a cache holding only entries that removeInvalid
        // drops ends in the 20005 failure rather than a delivery.
        removeInvalid(cachedAds);
        //本地是否有缓存的广告
        if (cachedAds.size() > 0) {
            synchronized (cachedAds) {
                //按ECPM价格排序
                sortByEcpm(cachedAds);

                // Takes whatever sortByEcpm placed first; the remaining ads stay cached for later
                // calls.
                BaseAd ad = cachedAds.get(0);

                // Removed before delivery, so the same ad object cannot be taken again by a later
                // call.
                removeFromCache(ad);

                if (AdSdk.config.enabled) {
                    YYLog.logD("YYBookShelfCoverManager", "使用广告 cp: " + ad.commonParams().getCp()
                            + " 是否是竞价广告: " + ad.commonParams().getSlot().contentConfig.hasValidPriority()
                            + " 广告Bidding价格: " + ad.commonParams().getEcpm()
                            + " 广告保价: " + ad.commonParams().getInsuredEcpm()
                            + " 广告代码位: " + ad.commonParams().getSlot().contentConfig.placeId
                            + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ad.commonParams().loadTime()))
                    );
                }
                //模板广告类型
                if (ad instanceof TemplateAdHost) {
                    ((TemplateAdHost) ad).setLayout(201);
                    ((TemplateAdHost) ad).setChildrenIndex(0);
                } else if (ad instanceof NativeAd2) {
                    ((NativeAd2) ad).setLayout(200);
                    ((NativeAd2) ad).setChildrenIndex(0);
                }
                // The callback takes a list, so the chosen ad is wrapped in a new one. By this
                // point the ad has its layout: 201 for template hosts, 200 for native ads, and
                // child index 0 for both. An ad of neither type is passed on unchanged.
                List<BaseAd> ads = new ArrayList<>();
                ads.add(ad);
                //广播给外层
                adManagerCallback.onAdLoaded(ads);
            }
        } else {//本地没有缓存的广告

            if (adManagerCallback != null) {
                adManagerCallback.onAdFailed(20005, AdStrings.noFitAdMsg);
            }
        }
    }

    /**
     * A null ad is ignored; otherwise List.remove drops the first element equal to ad, so a
     * duplicated entry would need one call per copy.
     */
    private void removeFromCache(BaseAd ad) {
        if (ad == null) {
            return;
        }
        cachedAds.remove(ad);
    }

    @Override
    public void onConfigFailure(int code, String message) {
        // Forwards the config error code and message unchanged to the callback from
        // pollCallback(true); with no pending callback the failure is dropped.
        Map.Entry<Integer, AdManagerCallback<BaseAd>> callbackEntry = pollCallback(true);
        if (callbackEntry == null) {
            return;
        }
        callbackEntry.getValue().onAdFailed(code, message);
    }

    @Override
    public void onConfigReady(Context context) {
        // Uses pollCallback(false), unlike the delivery and failure paths, and passes the context
        // to onAdShow instead of delivering an ad.
        Map.Entry<Integer, AdManagerCallback<BaseAd>> callbackEntry = pollCallback(false);
        if (callbackEntry == null) {
            return;
        }
        callbackEntry.getValue().onAdShow(context);
    }

    @Override
    public void beginLoad(Context context, AdSlotParams adSlotParams) {
        // The base setup runs before the candidates are read; each candidate then gets its own
        // request, loader and listener.
        super.beginLoad(context, adSlotParams);
        List<AdContentConfig> candidates = getCandidates();
        for (AdContentConfig candidate : candidates) {
            //请求的广告类型由广告配置的样式决定
            int types = 63;
            // A bannerType of 2 narrows the style from 63 to 15; any other value keeps 63.
            if (candidate.bannerType == 2) {
                types = 15;
            }
            // count(1) asks for one ad per request. size comes from imageWidth/imageHeight, width
            // and height come from the slot params, and way, siteCfgId and extra come from the
            // manager config. matNotify is true only when enableMatNotify equals 1.
            final AdRequest request = new AdRequest.AdRequestBuilder()
                    .style(types)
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

            // The key is registered before the loader is created, so it is added even for a
            // candidate that is then skipped.
            addKey(request.key);

            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfCoverManager", "开始请求广告 cp: " + candidate.cp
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
            // A request whose type is 15 goes to the template feed loader, which supplies a
            // TemplateAdHost through bindAd; any other type goes to the native loader, which
            // supplies a NativeAd2 list.
            if (request.type == 15) {
                loader.loadFeedAd(context, request, new TemplateAdEvents() {

                    //获取信息流广告具体数据处理事件
                    @Override
                    public void bindAd(TemplateAdHost ad) {
                        // Caching happens before onKeyDone, so anything that completing the key
                        // triggers already sees the ad in cachedAds; the key is read from the ad's
                        // slot.
                        addToCache(ad);
                        onKeyDone(ad.commonParams().getSlot().key);
                    }

                    @Override
                    public void onError(int code, String message, AdRequest adRequest) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD("YYBookShelfCoverManager", "广告返回错误 cp: " + adRequest.contentConfig.cp
                                    + " 错误码: " + code + " 错误信息: " + message
                                    + " 是否是开屏: " + (adRequest.type == 11)
                                    + " 是否是插屏广告: " + (adRequest.type == 13)
                                    + " placeId: " + adRequest.contentConfig.placeId
                                    + " 阶数: " + adRequest.contentConfig.priority
                                    + " 阶数: " + adRequest.contentConfig.priority
                                    + " 是否是Bidding竞价:" + adRequest.contentConfig.hasValidPriority()
                            );
                        }
                        // A failed request still completes its key, so one failing candidate does
                        // not leave its key outstanding.
                        onKeyDone(adRequest.key);
                    }

                    //广告就绪
                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        // Routes through AdListenerHelper, with this listener as the target.
                        AdListenerHelper.notifyLoaded(this, ad);
                    }

                    //广告加载错误
                    @Override
                    public void onFail(int code, String message, AdRequest adRequest) {
                        AdListenerHelper.notifyFailed(this, code, message, adRequest);

                    }
                });
            } else {

                loader.loadNativeFeedAd(context, request, new NativeAdListener2() {

                    //具体数据返回
                    @Override
                    public void onAdLoaded(List<NativeAd2> list) {
                        // Only the first element is cached, matching count(1); an empty list
                        // throws IndexOutOfBoundsException before addToCache and onKeyDone run.
                        BaseAd ad = list.get(0);
                        addToCache(ad);
                        onKeyDone(ad.commonParams().getSlot().key);
                    }

                    @Override
                    public void onError(int code, String message, AdRequest adRequest) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD("YYBookShelfCoverManager", "广告返回错误 cp: " + adRequest.contentConfig.cp
                                    + " 错误码: " + code + " 错误信息: " + message
                                    + " 是否是开屏: " + (adRequest.type == 11)
                                    + " 是否是插屏广告: " + (adRequest.type == 13)
                                    + " placeId: " + adRequest.contentConfig.placeId
                                    + " 阶数: " + adRequest.contentConfig.priority
                                    + " 阶数: " + adRequest.contentConfig.priority
                                    + " 是否是Bidding竞价:" + adRequest.contentConfig.hasValidPriority()
                            );
                        }
                        // Completes the key from the failed request itself, because no ad exists
                        // to read a slot key from.
                        onKeyDone(adRequest.key);
                    }

                    //广告就绪
                    @Override
                    public void onAdLoaded(BaseAd ad) {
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
    }

    @Override
    public void release() {
        // Only delegates; cachedAds is not cleared here.
        super.release();
    }

    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
    }

    @Override
    public void stopShowing() {
        super.stopShowing();
        // A delivery is attempted when ads are cached or isLoaderReady is true. Either way,
        // showCachedAd may find the cache empty after removeInvalid and report 20005. Otherwise
        // beginLoad runs again with the inherited context and currentAd.
        if (cachedAds.size() > 0 || isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfCoverManager", "当前层请求结束，匹配广告: ");
            }
            showCachedAd();
        } else {
            if (AdSdk.config.enabled) {
                YYLog.logE("YYBookShelfCoverManager", "当前请求阶中没有返回广告，直接请求下一阶: " + loader.getClass().getSimpleName());
            }
            //请求下一阶
            beginLoad(context, currentAd);
        }
    }
}
