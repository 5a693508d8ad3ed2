/*
 * Loads feed ads through TouTiaoAdInit's ad manager and converts each TTFeedAd into a
 * NativeAdHolder for an AdLoadListener. load() caps the request at 3 ads, initialises the SDK,
 * requests permissions if necessary and starts loadFeedAd. The FeedAdListener callback filters the
 * returned ads by keyword, fills the holders and reports the list. A null or empty result reports
 * onNoAD, and SDK errors pass their own code. A list emptied by filtering or a disabled switch
 * reports 102006.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.toutiao.TouTiaoAdInit;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.ArrayList;
import java.util.List;

public class TtFeedLoader {
    /**
     * The context and listener fields are set on each load() and read by the callback when it
     * fires, so a later load() redirects a still-pending earlier response.
     */
    private AdSlotConfig config;
    private Context context;
    private AdLoadListener listener;

    public TtFeedLoader() {
    }

    public void load(AdSlotConfig adSlotConfig, AdLoadListener adLoadListener) {
        this.context = adSlotConfig.getContext();

        this.listener = adLoadListener;
        this.config = adSlotConfig;
        if (AdSdkSwitch.isTtAvailable()) {
            Context applicationContext = context.getApplicationContext();

            // At most 3 ads are requested; e.g. 5 becomes 3.
            int reqSize = config.getAdCount();
            if (config.getAdCount() > 3) {
                reqSize = 3;
            }
            TouTiaoAdInit.init(applicationContext, config.getAppId());
            TouTiaoAdInit.getAdManager().requestPermissionIfNecessary(context);
            TTAdNative mTTAdNative = TouTiaoAdInit.getAdManager().createAdNative(context);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.getPosId())
                    .setSupportDeepLink(true)
                    .setAdCount(reqSize) //请求广告数量为1到3条
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {

                    String msg = "getTTNativeExpressAD, onError, code: " + code;
                    msg = "getTTNativeExpressAD, onError, msg: " + message;
                    if (listener != null) {
                        listener.onADError(code);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if (listener != null) {
                            listener.onNoAD();
                        }
                        return;
                    }
                    List<NativeAdHolder> navList = new ArrayList<>();
                    navList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TTFeedAd ad = list.get(i);
                        NativeAdHolder holder = new NativeAdHolder(context);
                        // Title and description (kept in PrivacyUrl) are set first because the
                        // keyword filter below reads them from the holder.
                        holder.setAdTitle(ad.getTitle());
                        holder.setPrivacyUrl(ad.getDescription());

                        // Comma-separated filter words; an ad whose title or description contains
                        // any of them is skipped.
                        if (adSlotConfig.getFilterWords() != null && adSlotConfig.getFilterWords().length() > 0) {
                            String[] keys = adSlotConfig.getFilterWords().split(",");
                            boolean isCheck = false;
                            for (int k = 0; k < keys.length; k++) {
                                if ((holder.getAdTitle() != null && holder.getAdTitle().contains(keys[k])) || (holder.getPrivacyUrl() != null && holder.getPrivacyUrl().contains(keys[k]))) {
                                    isCheck = true;
                                    break;
                                }
                            }
                            if (isCheck) {
                                continue;
                            }
                        }

                        // ImageUrl is the first image in the ad's list; ClickUrl is the icon when
                        // it is non-null and valid, otherwise a fixed logo URL.
                        holder.setImageUrl(ad.getImageList().get(0).getImageUrl());
                        if (ad.getIcon() != null && ad.getIcon().isValid()) {
                            holder.setClickUrl(ad.getIcon().getImageUrl());
                        } else {
                            holder.setClickUrl("http://cdn.example/static/logo_256.png");
                        }
                        // Interaction type 4 gets ImageWidth 1 and one label string in PosId; any
                        // other type gets 0 and another label.
                        if (ad.getInteractionType() == 4) {
                            holder.setImageWidth(1);
                            holder.setPosId("立即下载");
                        } else {
                            holder.setImageWidth(0);
                            holder.setPosId("查看详情");
                        }
                        // Image mode 5 maps to ImageHeight 1 and type 11; all other modes map to 0
                        // and type 10.
                        if (ad.getImageMode() == 5) {
                            holder.setImageHeight(1);
                            holder.setAdType(11);
                        } else {
                            holder.setAdType(10);
                            holder.setImageHeight(0);
                        }
                        holder.setTtFeedAd(ad);
                        navList.add(holder);
                    }
                    // Reached only when every returned ad was filtered out.
                    if (navList.size() <= 0) {
                        if (listener != null) {
                            listener.onADError(102006);
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onADLoaded(navList);
                    }
                }
            });
        } else {
            // A disabled switch reports 102006 synchronously, before any SDK call.
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }
}
