/*
 * Loads native ads through GDTAdSdk, turns each returned NativeUnifiedADData into a NativeAdHolder
 * and hands the list to an AdLoadListener. load() stores the slot config, context and listener in
 * fields, initialises the SDK with the app id and requests getAdCount() ads. The anonymous
 * NativeADUnifiedListener later runs on the SDK callback. It drops ads whose text matches the
 * config's filter words and applies the floor price before reporting. SDK no-fill forwards the
 * SDK's own error code, while a disabled switch, an empty result or a result emptied by filtering
 * or the floor reports 102006.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeLoader {
    /**
     * These fields are set on each load() and read by the callback when it fires, so calling
     * load() again before an earlier response arrives makes that response use the newer context,
     * config and listener.
     */
    private AdSlotConfig config;
    private Context context;
    private AdLoadListener listener;

    public GdtNativeLoader() {
    }

    public void load(AdSlotConfig adSlotConfig, AdLoadListener adLoadListener) {
        this.context = adSlotConfig.getContext();

        this.listener = adLoadListener;
        this.config = adSlotConfig;
        if (AdSdkSwitch.isGdtAvailable()) {
            GDTAdSdk.init(context.getApplicationContext(), config.getAppId());

            NativeUnifiedAD adManager = new NativeUnifiedAD(context, config.getPosId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> ads) {
                    // A null or empty list skips to the 102006 error below; a non-empty list with
                    // no listener returns without reporting anything.
                    if (ads != null && !ads.isEmpty()) {
                        if (listener != null && ads.size() > 0) {
                            List<NativeAdHolder> navList = new ArrayList<>();
                            for (int i = 0; i < ads.size(); i++) {
                                NativeUnifiedADData ad = ads.get(i);
                                NativeAdHolder holder = new NativeAdHolder(context);
                                // The holder's title, PrivacyUrl, ImageUrl and ClickUrl fields
                                // take the ad's title, description, image URL and icon URL
                                // respectively.
                                holder.setAdTitle(ad.getTitle());
                                holder.setPrivacyUrl(ad.getDesc());
                                holder.setImageUrl(ad.getImgUrl());
                                holder.setClickUrl(ad.getIconUrl());
                                // App ads get ImageWidth 1 and one label string in PosId; other
                                // ads get 0 and a second label.
                                if (ad.isAppAd()) {
                                    holder.setImageWidth(1);
                                    holder.setPosId("立即下载");
                                } else {
                                    holder.setImageWidth(0);
                                    holder.setPosId("查看详情");
                                }
                                // FilterWords is a comma-separated list; an ad is skipped when its
                                // title or the description held in PrivacyUrl contains any entry,
                                // e.g. filter "game,loan" drops an ad titled "Best game".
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
                                holder.setAdType(4);
                                holder.setImageHeight(0);
                                holder.bindGdtAd(ad, adSlotConfig.getGdtExtra());
                                // The holder carries the bidding type in ViewWidth, the floor
                                // price in ViewHeight and the ad's eCPM in AdIndex.
                                holder.setViewWidth(config.getBiddingType());
                                holder.setViewHeight(config.getFloorPrice());
                                holder.setAdIndex(ad.getECPM());
                                // With a floor price of 0 or less no win or loss notice is sent
                                // and every unfiltered ad is kept.
                                if (config.getFloorPrice() > 0) {
                                    if (ad.getECPM() <= config.getFloorPrice()) {
                                        // An ad whose eCPM is at or below the floor gets a loss
                                        // notice priced at 1.5 to just under 2 times its eCPM,
                                        // e.g. eCPM 100 yields 150 to 199 after the int cast; the
                                        // listener's reportPrice receives the bidding type, floor
                                        // and eCPM, and the ad is dropped.
                                        double random = Math.random() * 0.5 + 1.5;
                                        ad.sendLossNotification((int) (random * ad.getECPM()), 1, "2");
                                        if (listener != null) {
                                            listener.reportPrice(config.getBiddingType(), config.getFloorPrice(), ad.getECPM());
                                        }
                                        continue;
                                    } else {
                                        // Ads above the floor are notified as winners at their own
                                        // eCPM.
                                        ad.sendWinNotification(ad.getECPM());
                                    }
                                }
                                navList.add(holder);
                            }
                            // Reached when every ad was filtered out or fell at or below the
                            // floor.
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
                        return;
                    }
                    if (listener != null) {
                        listener.onADError(102006);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    String msg = "getGDTNativeUnifiedAD，onNoAD， err: " + adError.getErrorCode();
                    if (listener != null) {
                        // SDK no-fill forwards the AdError's code unchanged instead of 102006.
                        listener.onADError(adError.getErrorCode());
                    }
                }
            });
            adManager.setMinVideoDuration(0);
            adManager.setMaxVideoDuration(0);
            // The requested count comes straight from getAdCount(); results arrive later through
            // the listener above.
            adManager.loadData(adSlotConfig.getAdCount());
        } else {
            // With the GDT switch off the listener is told 102006 synchronously, inside load().
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }
}
