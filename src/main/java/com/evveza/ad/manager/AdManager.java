/*
 * Queues ad requests for one ad slot and runs them one at a time. Each caller's slot parameters
 * and callback are stored under the params' width. Work starts only when nothing is showing and no
 * config fetch is running. Without a config, load fetches one through AdApi, caches it as JSON and
 * builds a loading strategy from the config's mode. With a config, it takes the oldest pending
 * request and marks the manager as showing. Showing ends when every key added through addKey is
 * reported done, or when a main-thread timeout fires.
 */
package com.evveza.ad.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.cache.AdConfigCache;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.load.base.AdLoader;
import com.evveza.ad.core.load.impl.BannerAdLoader;
import com.evveza.ad.core.load.impl.DefaultAdLoader;
import com.evveza.ad.core.load.impl.ExpressAdLoader;
import com.evveza.ad.core.load.impl.FeedAdLoader;
import com.evveza.ad.core.load.impl.InsertAdLoader;
import com.evveza.ad.core.load.impl.InterstitialAdLoader;
import com.evveza.ad.core.load.impl.NativeDrawAdLoader;
import com.evveza.ad.core.load.impl.NativeFeedAdLoader;
import com.evveza.ad.core.load.impl.PatchAdLoader;
import com.evveza.ad.core.load.impl.PortraitAdLoader;
import com.evveza.ad.core.load.impl.RewardAdLoader;
import com.evveza.ad.core.load.impl.SplashAdLoader;
import com.evveza.ad.core.load.impl.TemplateAdLoader;
import com.evveza.ad.core.load.impl.WebStreamAdLoader;
import com.evveza.ad.core.manager.strategy.AdStrategy;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.core.manager.strategy.LoopStrategy;
import com.evveza.ad.core.manager.strategy.PriorityStrategy;
import com.evveza.ad.core.manager.strategy.SingleStrategy;
import com.evveza.ad.request.AdApi;
import com.evveza.ad.source.AdSourceManager;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.NewApiListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AdManager<T extends BaseAd> {
    public int adSlotId;
    public AdSiteConfig config;
    public AdSlotParams currentAd;
    public Context context;
    protected boolean fromCache;
    protected AdStrategy loader;
    public Handler handler;
    /**
     * Keyed by AdSlotParams.width. Insertion order makes pollCallback return the oldest request. A
     * second load with the same width replaces the callback but keeps its original position.
     */
    final LinkedHashMap<Integer, AdManagerCallback<T>> callbacks = new LinkedHashMap<>();
    /**
     * Holds the requests that have not started yet, keyed and ordered the same way as callbacks.
     * showNextAd removes entries from the front.
     */
    final LinkedHashMap<Integer, AdSlotParams> pendingAds = new LinkedHashMap<>();
    /**
     * Keys of work still running for the current show. Duplicates are allowed, so each addKey
     * needs its own onKeyDone before the list empties.
     */
    final List<String> pendingKeys = new ArrayList<>();
    /**
     * True from beginLoad until stopShowing. While it is set, load only queues the request and
     * returns.
     */
    boolean showing = false;
    /**
     * Guards requestConfig so only one config fetch runs at a time. Both API callbacks clear it
     * before doing anything else.
     */
    private boolean isLoading;

    public abstract void onAdFailed(T ad);

    public abstract void onConfigReady(Context context);

    public abstract void onConfigFailure(int code, String msg);

    {
        // Instance initializers run before any constructor body, so every subclass has a handler
        // by the time its own constructor runs.
        initHandler();
    }

    final int maxCount = 5;

    public AdManager() {

    }

    /**
     * @return timeout for deplay queue
     */
    public int getTimeoutMs() {
        // Delay in milliseconds before onTimeout frees a stuck show. Subclasses can override it.
        return 5_000;
    }

    private void removeTimeout() {
        // A null token removes every pending message and callback on this handler, not only the
        // timeout message.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleTimeout() {
        // Cancelling first keeps at most one timeout pending, so each new load restarts the full
        // window.
        removeTimeout();
        Message clearPending = Message.obtain();
        clearPending.what = 5;
        handler.sendMessageDelayed(clearPending, getTimeoutMs());
    }


    private void putPendingAd(int positionKey, AdSlotParams params) {
        synchronized (pendingAds) {
            pendingAds.put(positionKey, params);
        }
    }

    /**
     * Picks the loading strategy. The single strategy is used only for slot 1 while no splash ad
     * has loaded yet and fallback ads exist. Otherwise invalid fallback ads are dropped, then mode
     * 3 gives bidding, mode 2 gives priority, and any other mode gives loop.
     */
    private AdStrategy createStrategy(AdSiteConfig config) {
        /**
         * 没有加载过开屏广告，且开启兜底，需要配置兜底广告则执行以下策略
         */
        if (adSlotId == 1 && AdKvStore.isSplashAdNotLoaded() && config.hasDefaultAds()) {
            return new SingleStrategy(adSlotId, config.adContentList, config.defaultAdContentList);
        }

        config.removeInvalidDefaultAds();
        if (config.mode == 3) {
            if (AdSdk.config.enabled) YYLog.logD("YYManager", "并发模式 广告位: " + adSlotId);
            return new BiddingStrategy(adSlotId, config.adContentList, config.defaultAdContentList);
        } else if (this.config.mode == 2) {
            if (AdSdk.config.enabled) YYLog.logD("YYManager", "优先级模式 广告位: " + adSlotId);
            return new PriorityStrategy(adSlotId, config.adContentList, config.defaultAdContentList);
        } else {
            if (AdSdk.config.enabled) YYLog.logD("YYManager", "轮播模式 广告位: " + adSlotId);
            return new LoopStrategy(adSlotId, config.adContentList, config.defaultAdContentList);
        }
    }

    private void ensureLoader() {
        if (loader == null && this.config != null) {
            this.loader = createStrategy(this.config);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Bound to the main looper, so onTimeout always runs on the main thread whatever thread
        // scheduled it. Only message what == 5 is acted on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 5) {
                    AdManager.this.onTimeout();
                }
            }
        };

    }

    private boolean isConfigReady() {
        if (config == null) return false;
        return config.isPoolSwitchOn();
    }

    /**
     * @param params     positionKey slotId
     */
    public void load(Context context, AdSlotParams params, AdManagerCallback<T> callback) {
        // The request is queued and its callback registered before the busy checks. A call made
        // while showing or while fetching config is therefore kept and served later.
        this.context = context;
        if (AdSdk.config.enabled) {
            String message = "在等待队列中添加广告位: " + params.width;
        }
        onSlotPrepared(params);
        putPendingAd(params.width, params);
        /**
         * 只有无广告展示且请求线程不在运行的状态下才会继续执行后续的请求逻辑
         */
        putCallback(params.width, callback);
        if (showing) {
            return;
        }
        if (isLoading) {
            return;
        }


        // With a config already present, the oldest pending request starts at once. Otherwise a
        // config fetch is started, and its success path starts the queue.
        if (hasConfig()) {
            ensureLoader();
            showNextAd(context);
        } else {
            requestConfig(context, params, false);
        }
    }


    /**
     * isLoading blocks concurrent config fetches. Both callbacks clear it first, so onConfigFailure and
     * onConfigReady see loading as finished.
     */
    public void requestConfig(Context context, AdSlotParams params, boolean reAdd) {
        // Only height, sizeType and adType are taken from params. The callbacks run later, so the
        // flag is the only thing stopping a second concurrent fetch.
        if (isLoading) {
            return;
        }
        isLoading = true;
        AdApi.fetchAdConfigList(adSlotId,
                params.height,
                params.sizeType,
                params.adType,
                new NewApiListener<AdSiteConfig>() {
                    @Override
                    public void onSuccess(AdSiteConfig siteConfig) {
                        isLoading = false;
                        // A null body is reported through onConfigFailure with code 20000. The
                        // stored config stays as it was.
                        if (siteConfig == null) {
                            onConfigFailure(20_000, "配置为Null: " + adSlotId);
                            return;
                        }
                        AdManager.this.config = siteConfig;
                        Gson gson = new Gson();
                        // The config is serialized with Gson and cached under the slot id, so
                        // restoreConfig can rebuild it later without a network call.
                        String adCfg = gson.toJson(config);
                        AdConfigCache.getInstance().saveConfig(adSlotId, adCfg);
                        onConfigReady(context);
                        // With the pool switch off, the queue is started unless reAdd is true.
                        // With it on, the oldest callback is only peeked (not removed) and told to
                        // show.
                        if (!isConfigReady()) {
                            if (!reAdd) {
                                ensureLoader();
                                showNextAd(context);
                            }
                        } else {
                            Map.Entry<Integer, AdManagerCallback<T>> entry = pollCallback(false);
                            if(entry != null)
                                entry.getValue().onAdShow(context);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isLoading = false;
                        // Every fetch failure is reported as code 20000. The API's own code and
                        // message are folded into the text.
                        onConfigFailure(20_000, "代码位: " + adSlotId + "onFailure: " + code + " msg: " + msg);
                    }
                });
    }

    /**
     * Dispatches on request.type to the matching native load call, using the stored context field
     * rather than a parameter. Types not listed here do nothing.
     */
    public void loadNativeAd(AdLoader sdkLoader, AdRequest request, NativeAdListener2 listener) {
        if (request.type == 62) {//Draw
            sdkLoader.loadNativeDrawAd(context, request, listener);
        } else if (request.type == 63) {//Native Feed
            sdkLoader.loadNativeFeedAd(context, request, listener);
        } else if (request.type == 66) {//竖版
            sdkLoader.loadNativePortraitAd(context, request, listener);
        } else if (request.type == 61) {//插屏
            sdkLoader.loadNativeInsertAd(context, request, listener);
        } else if (request.type == 60) {//贴片
            sdkLoader.loadNativePatchAd(context, request, listener);
        } else if (request.type == 67) {//banner
            sdkLoader.loadNativeBannerAd(context, request, listener);
        } else if (request.type == 69) {//内插广告网页广告
            sdkLoader.loadWebStreamAd(context, request, listener);
        } else if (request.type == 70) {//划励模板视频
            // Type 70 goes through the same native feed call as type 63, matching createLoader,
            // which builds a NativeFeedAdLoader for both.
            sdkLoader.loadNativeFeedAd(context, request, listener);
        }
    }

    public void beginLoad(Context context, AdSlotParams params) {
        // Only the showing flag and the timeout matter here; the context and params arguments are
        // not read.
        showing = true;
        /**
         * 启动了下个请求之后，开始计时
         */
        scheduleTimeout();
    }

    public void stopShowing() {
        showing = false;
        removeTimeout();
    }

    public boolean isQueueEmpty() {
        return callbacks.size() <= 0;
    }

    public void release() {
        // Clears queued requests and callbacks and drops the context. pendingKeys, config and
        // loader are left as they are.
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
        pendingAds.clear();
        showing = false;
        context = null;
    }

    public void refreshLoader() {
        // Only a single strategy is rebuilt; any other strategy, or a null loader, returns at
        // once. createStrategy checks the splash flag again and may now return a different
        // strategy.
        if (!(this.loader instanceof SingleStrategy)) {
            return;
        }
        this.loader = createStrategy(this.config);
        this.loader.prepare();
    }


    public void removeInvalid(List<T> ads) {
        // Removing through the iterator lets invalid ads be dropped during the loop without a
        // ConcurrentModificationException. Each one is reported to onAdFailed before it is
        // removed.
        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T adContentConfig = iterator.next();
            if (!adContentConfig.isValid()) {
                onAdFailed(adContentConfig);
                iterator.remove();
            }
        }
    }

    public void onKeyDone(String key) {
        synchronized (pendingKeys) {
            // List.remove drops the first equal key only. Once the list is empty, showing ends. An
            // unknown key, or an already empty list, still calls stopShowing when the size is
            // zero.
            pendingKeys.remove(key);
            if (pendingKeys.size() <= 0) {
                stopShowing();
            }
        }
    }

    public void restoreConfig(String config) {
        try {
            Gson gson = new Gson();
            // If parsing throws, the exception is printed and the previous config stays. The
            // strategy is only built when no loader exists yet.
            this.config = gson.fromJson(config, AdSiteConfig.class);
            this.ensureLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setSlotId(int adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void showNextAd(Context c) {
        if (this.loader != null) {
            this.loader.prepare();
        }
        this.currentAd = null;
        // The entry is removed from the queue before the context check, so a call with a null
        // context discards the oldest request without starting it.
        Map.Entry<Integer, AdSlotParams> entry = pollPendingAd();
        if (c != null && entry != null) {
            currentAd = entry.getValue();
            beginLoad(c, currentAd);
        }
    }

    public void putCallback(int width, AdManagerCallback<T> callback) {
        synchronized (callbacks) {
            callbacks.put(width, callback);
        }
    }

    public void addKey(String key) {
        synchronized (pendingKeys) {
            pendingKeys.add(key);
        }
    }

    public void sortByEcpm(List<T> ads) {
        Collections.sort(ads, (o1, o2) -> {
            // Orders by sort eCPM, highest first; equal eCPM puts the earlier load time first. For
            // example, 50 comes before 30; at 40 and 40, load time 100 comes before 200.
            int value = o2.commonParams().getSortEcpm() - o1.commonParams().getSortEcpm();
            if (value == 0) {
                return Long.compare(o1.commonParams().loadTime(), o2.commonParams().loadTime());
            } else {
                return value;
            }
        });
    }

    public void sortByEcpmDesc(List<T> ads) {
        Collections.sort(ads, (o1, o2) -> {
            int value = o2.commonParams().getSortEcpm() - o1.commonParams().getSortEcpm();
            if (value == 0) {
                // Same eCPM order as sortByEcpm, but on a tie the most recently loaded ad comes
                // first.
                return Long.compare(o2.commonParams().loadTime(), o1.commonParams().loadTime());
            } else {
                return value;
            }
        });
    }

    /**
     * @param isBack 是否返回模式
     * @param index  阅读第几章
     */
    public boolean checkShowCondition(boolean isBack, int index, ChapterAdsCfg cfg) {
        if (config == null) return false;
        // Bit 1 of displayFlag allows forward reading and bit 2 allows back mode. For forward
        // reading with a chapter config whose mode is not 1, the smaller of the two limits is the
        // threshold. Example: first 5 and second 3 give 3, so chapter index 2 returns false and
        // index 3 returns true.
        if ((config.displayFlag & 1) != 0 && !isBack) {
            if (cfg != null && cfg.getMode() != 1) {
                int first = cfg.getFirstLimit();
                int second = cfg.getSecondLimit();
                int discount = second < first ? second : first;
                if (index >= discount) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

        // Reached in forward mode only when bit 1 is clear, and then this check also fails because
        // isBack is false.
        if ((config.displayFlag & 2) != 0 && isBack) {
            return true;
        }

        return false;
    }

    public void reset() {
        // With both cleared, the next load sees hasConfig false and fetches config again before a
        // new strategy is built.
        config = null;
        loader = null;
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void onTimeout() {
        if (AdSdk.config.enabled) {
        }
        synchronized (pendingKeys) {
            // Drops every outstanding key and ends showing, so the next load can start. The queue
            // is not advanced here.
            pendingKeys.clear();
            stopShowing();
        }
    }


    public AdLoader createLoader(AdRequest request) {
        AdLoader loader = null;
        // Maps request.type to an SDK loader: 10 and 68 both give the reward loader, and 63 and 70
        // both give the native feed loader. Any other type returns null with no source set.
        switch (request.type) {
            case 10:
            case 68:
                loader = new RewardAdLoader();
                break;
            case 11:
                loader = new SplashAdLoader();
                break;
            case 12:
                loader = new InterstitialAdLoader();
                break;
            case 13:
                loader = new ExpressAdLoader();
                break;
            case 14:
                loader = new FeedAdLoader();
                break;
            case 15:
                loader = new DefaultAdLoader();
                break;
            case 16:
                loader = new TemplateAdLoader();
                break;
            case 60:
                loader = new PatchAdLoader();
                break;
            case 61:
                loader = new InsertAdLoader();
                break;
            case 62:
                loader = new NativeDrawAdLoader();
                break;
            case 63:
            case 70:
                loader = new NativeFeedAdLoader();
                break;
            case 66:
                loader = new PortraitAdLoader();
                break;
            case 67:
                loader = new BannerAdLoader();
                break;
            case 69:
                loader = new WebStreamAdLoader();
                break;
        }
        if (loader != null) {
            AdSourceManager manager = AdSdk.getAdStartLoader();
            // The ad source is looked up by the config's cp and appKey, so the loader talks to the
            // network that the content config names.
            loader.setSource(manager.getSource(request.contentConfig.cp, request.contentConfig.appKey));
        }
        return loader;
    }


    public List<AdContentConfig> getCandidates() {
        /**
         * 返回当前策略中广告配置列表的副本
         */
        if (this.loader != null) {
            // Returns a new list, so callers can change it without touching the strategy's own
            // list. The result is empty when no strategy is built yet.
            return new ArrayList<>(this.loader.getAds());
        }
        return new ArrayList<>();
    }

    public Map.Entry<Integer, AdManagerCallback<T>> pollCallback(boolean remove) {
        // Returns the oldest entry; it is removed only when remove is true. The size check happens
        // before the lock is taken.
        if (callbacks.size() <= 0) return null;

        synchronized (callbacks) {
            Iterator<Map.Entry<Integer, AdManagerCallback<T>>> iterator = callbacks.entrySet().iterator();
            Map.Entry<Integer, AdManagerCallback<T>> entry = iterator.next();
            if(remove)
                iterator.remove();
            return entry;
        }
    }

    public Map.Entry<Integer, AdSlotParams> pollPendingAd() {
        if (pendingAds.size() <= 0) return null;

        synchronized (pendingAds) {
            Iterator<Map.Entry<Integer, AdSlotParams>> iterator = pendingAds.entrySet().iterator();
            Map.Entry<Integer, AdSlotParams> entry = iterator.next();
            // Unlike pollCallback, this always removes the entry it returns.
            iterator.remove();
            return entry;
        }
    }

    public boolean hasConfig() {
        return this.config != null;
    }

    public boolean isLoaderReady() {
        return this.loader != null && this.loader.isReady();
    }

    public boolean isSingleMode() {
        if (this.config == null) return false;
       return config.adPosition == 1;
    }

    /**
     * Hook called by load before the request is queued. The base class does nothing here.
     */
    public void onSlotPrepared(AdSlotParams params) {

    }
}
