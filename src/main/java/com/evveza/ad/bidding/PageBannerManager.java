/*
 * Collects native banner ads from every configured source into one list and hands one of them to a
 * waiting callback. beginLoad builds and loads one request per candidate content config; each
 * returned ad is appended to banners and its request key reported done, and errors report the key
 * done too. stopShowing, after the base step, either starts a new load round or delivers one
 * banner. Delivery filters invalid ads, sorts by eCPM, sets the layout and site id on the first
 * ad, and removes it so it is not handed out twice.
 */
package com.evveza.ad.bidding;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.core.manager.strategy.BiddingStrategy;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.load.base.AdLoader;
import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.strings.AdStrings;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageBannerManager extends AdManager<NativeAd2> {
    final String logTag = "YYPageBannerManager";
    /**
     * Ads returned by loaders and not yet delivered; the beginLoad listener fills it and
     * deliverFirstBanner drains it one ad per call.
     */
    List<NativeAd2> banners = new ArrayList<>();

    @Override
    public void showNextAd(Context context) {
        super.showNextAd(context);
    }

    @Override
    public void stopShowing() {
        super.stopShowing();

        // With no banner held and the loader not ready, a new round starts with the inherited
        // context and currentAd; otherwise one banner, if any survives filtering, goes to a
        // waiting callback.
        if (banners.size() <= 0 && !isLoaderReady()) {
            if (AdSdk.config.enabled) {
                YYLog.logE(logTag, "当前请求阶中没有返回广告，直接请求下一阶: ");
            }
            beginLoad(context, currentAd);
        } else {
            deliverFirstBanner();
        }
    }

    /**
     * 展示排序后的第一个广告
     */
    private synchronized void deliverFirstBanner() {
        // A null entry means no callback is waiting, so banners are neither filtered nor sorted.
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> oneCallback = pollCallback(true);
        if (oneCallback == null) {
            return;
        }

        // 移除无效Banner
        removeInvalid(this.banners);

        // 暂时无数据,等待数据返回
        if (banners.size() <= 0) {
            // With no usable banner left, the caller gets code 20005 and the shared no-fit message
            // instead of an ad.
            if (oneCallback.getValue() != null) {
                oneCallback.getValue().onAdFailed(20005, AdStrings.noFitAdMsg);
            }

            return;
        }

        // 多个返回，寻找最优广告。需要先按Ecpm排序
        sortByEcpm(this.banners);
        NativeAd2 ad = banners.get(0);
        // Every banner gets layout 230, and the siteId of its slot's content config is copied into
        // its extra params.
        ad.setLayout(230);
        ad.commonParams().getExtra().siteId = ad.commonParams().getSlot().contentConfig.siteId;
        // 移除 已展示的最优广告
        removeBanner(ad);
        List<NativeAd2> list = new ArrayList<>();
        list.add(ad);
        oneCallback.getValue().onAdLoaded(list);
    }

    /**
     * List.remove matches by equals and drops only the first matching entry; a null ad is ignored.
     */
    private void removeBanner(NativeAd2 ad) {
        if (ad == null) {
            return;
        }
        this.banners.remove(ad);

    }

    @Override
    public void release() {
        super.release();
        super.reset();
    }

    @Override
    public void onConfigFailure(int code, String msg) {
        // A config failure goes unchanged to one waiting callback; with none waiting it is
        // dropped.
        Map.Entry<Integer, AdManagerCallback<NativeAd2>> oneCallback = pollCallback(true);
        if (oneCallback == null) {
            return;
        }

        oneCallback.getValue().onAdFailed(code, msg);
    }

    @Override
    public void onAdFailed(NativeAd2 ad) {
    }

    @Override
    public void beginLoad(Context context, AdSlotParams slotParams) {
        List<AdContentConfig> list = getCandidates();


        // An empty candidate list or null params returns before super.beginLoad, so nothing is
        // started.
        if (list.size() <= 0 || slotParams == null) {
            return;
        }
        super.beginLoad(context, slotParams);

        for (AdContentConfig config : list) {
            // 当前用户无拼多多入驻
            if ("pdd".equals(config.cp) && !AdKvStore.isAdPddSwitchOn()) {
                continue;
            }

        if (AdSdk.config.enabled) {
            YYLog.logE(logTag, " 开始请求广告 cp: " + config.cp + " placeId: " + config.placeId
                    + " 数量: " + config.reqCount + " 阶数: " + config.priority + " 位置: " + config.siteId
                    + " 请求数量：" + config.reqCount);
        }

            AdSlotInfo slotInfo = null;
            // Here loader is the inherited field, since the local loader is declared further down;
            // slot info is fetched only for toutiao configs when that field is a BiddingStrategy,
            // and stays null otherwise.
            if (loader instanceof BiddingStrategy && "toutiao".equals(config.cp)) {
                slotInfo = ((BiddingStrategy) loader).getSlotInfo(config);
            }

            // Size is fixed at 690x338 with priority 0 and count 1.
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder()
                    .slotKey(slotParams.slotKey)
                    .way(this.config.way)
                    .size(690, 338)
                    .placeId(slotParams.placeId)
                    .matNotify(this.config.enableMatNotify == 1)
                    .siteCfgId(this.config.siteCfgId)
                    .height(slotParams.height)
                    .width(slotParams.width)
                    .adType(slotParams.adType)
                    .extra(this.config.extra)
                    .width(slotParams.width)
                    .priority(0)
                    .count(1)
                    .slotInfo(slotInfo)
                    .contentConfig(config);

            // Type 2 is skipped before addKey, so it gets no key and no loader. Type is checked
            // before source: a toutiao config of type 3 gets style 62, and 67 needs toutiao,
            // bannerType 1 and a type outside 2 to 5.
            if (config.type == 2) {
                continue;
            }
            else if (config.type == 3) {
                builder.style(62);
            } else if (config.type == 4) {
                builder.style(60);
            } else if (config.type == 5) {
                builder.style(61);
            } else if ("toutiao".equals(config.cp) && config.bannerType == 1){
                builder.style(67);
            } else {
                builder.style(63);
            }
            AdRequest request = builder.build();

            // The key is registered before the loader is created, and the listener later hands the
            // same key to onKeyDone.
            this.addKey(request.key);
            AdLoader loader = createLoader(request);
            if (loader == null) continue;
                this.loadNativeAd(loader, request, new NativeAdListener2() {
                    @Override
                    public void onAdLoaded(List<NativeAd2> list) {
                        // All returned ads join banners before any key is reported done; an empty
                        // list adds nothing and reports no key.
                        banners.addAll(list);
                        for (NativeAd2 ad: list) {

                            if (AdSdk.config.enabled) {
                                AdRequest request = ad.commonParams().getSlot();
                                YYLog.logD(logTag,"广告返回成功 cp: " + request.contentConfig.cp + " placeId: " + request.contentConfig.placeId
                                        + " 阶数: " + request.contentConfig.priority + " 阶数: " + request.contentConfig.priority + " 是否是Bidding竞价:" + request.contentConfig.hasValidPriority());
                            }

                            // onKeyDone runs once per returned ad, so a request returning three
                            // ads reports its key three times.
                            onKeyDone(ad.commonParams().getSlot().key);
                        }
                    }

                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        AdListenerHelper.notifyLoaded(this, ad);
                    }

                    @Override
                    public void onError(int errCode, String errMsg, AdRequest request) {
                        if (AdSdk.config.enabled) {
                            YYLog.logD(logTag,"广告返回错误 cp: " + request.contentConfig.cp + " 错误码: " + errCode + " 错误信息: " + errMsg + " placeId: " + request.contentConfig.placeId
                                    + " 阶数: " + request.contentConfig.priority + " 阶数: " + request.contentConfig.priority + " 是否是Bidding竞价:" + request.contentConfig.hasValidPriority());
                        }
                        // A failed request still reports its key done, just as a successful one
                        // does.
                        onKeyDone(request.key);
                    }

                    @Override
                    public void onFail(int errorCode, String message, AdRequest request) {
                        AdListenerHelper.notifyFailed(this, errorCode, message, request);
                    }
                });

        }

    }

    @Override
    public void onConfigReady(Context context) {

    }
}
