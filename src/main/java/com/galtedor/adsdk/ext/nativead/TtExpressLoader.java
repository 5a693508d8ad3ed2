/*
 * Loads TTNativeExpressAd ads through TouTiaoAdInit's ad manager and reports them only after each
 * one has rendered or failed to render. load() caps the request at 3 ads, initialises the SDK,
 * asks for permissions and starts the request. The load callback sets pendingCount to the number
 * returned, attaches an interaction listener to each ad and calls render(). Render callbacks add
 * holders as ads succeed and compare the number of rendered holders with pendingCount, which each
 * failure decrements. The listener hears once every returned ad has settled.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.toutiao.TouTiaoAdInit;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.ArrayList;
import java.util.List;

public class TtExpressLoader {
    private AdSlotConfig config;
    private Context context;
    private AdLoadListener listener;
    /**
     * Number of returned ads not yet known to have failed rendering; reset by each response and
     * shared by all render callbacks of the latest request.
     */
    private int pendingCount = 0;

    public TtExpressLoader() {
    }

    public void load(AdSlotConfig adSlotConfig, AdLoadListener adLoadListener) {
        this.context = adSlotConfig.getContext();
        this.listener = adLoadListener;
        this.config = adSlotConfig;
        if (AdSdkSwitch.isTtAvailable()) {
            Context applicationContext = context.getApplicationContext();

            // At most 3 ads are requested: 5 becomes 3, 2 stays 2.
            int reqSize = config.getAdCount();
            if (config.getAdCount() > 3) {
                reqSize = 3;
            }
            TouTiaoAdInit.init(applicationContext, config.getAppId());
            TouTiaoAdInit.getAdManager().requestPermissionIfNecessary(context);
            TTAdNative mTTAdNative = TouTiaoAdInit.getAdManager().createAdNative(context);

            // The express view size comes from the configured width and height; the image size is
            // fixed at 640 by 320.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.getPosId())
                    .setSupportDeepLink(true)
                    .setAdCount(reqSize) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(config.getWidth(), config.getHeight()) //期望模板广告view的size
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {

                    String msg = "getTTNativeExpressAD, onError, code: " + code;
                    msg = "getTTNativeExpressAD, onError, msg: " + message;
                    if (adLoadListener != null) {
                        adLoadListener.onADError(code);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                    String msg = "getTTNativeExpressAD, onNativeExpressAdLoad, size: " + ads.size();

                    // Set before any render starts so the comparisons in the render callbacks see
                    // the full count.
                    TtExpressLoader.this.pendingCount = ads.size();
                    // An empty result reports onNoAD rather than an error.
                    if (ads.size() == 0) {
                        if (listener != null) {
                            listener.onNoAD();
                        }
                        return;
                    }

                    List<NativeAdHolder> navList = new ArrayList<>();
                    navList.clear();
                    // holders is indexed like ads and filled on render success, so clicks and
                    // exposures are forwarded only for ads that rendered.
                    final NativeAdHolder[] holders = new NativeAdHolder[ads.size()];
                    for (int i = 0; i < ads.size(); i++) {
                        final int index = i;
                        ads.get(i).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (holders[index] != null) {
                                    holders[index].notifyAdClicked();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                if (holders[index] != null) {
                                    holders[index].notifyAdExposed();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                String msg1 = "getTTNativeExpressAD, onRenderFail, code: " + code;
                                // A failure shrinks the target, and if the successes already match
                                // it the load is finished. E.g. 3 ads rendering success, success,
                                // failure end here with 2 holders. When all fail, pendingCount
                                // reaches 0 with no holders and 102006 is reported.
                                TtExpressLoader.this.pendingCount--;
                                if (navList.size() == TtExpressLoader.this.pendingCount) {
                                    msg1 = "getTTNativeExpressAD, left size: " + TtExpressLoader.this.pendingCount;
                                    if (TtExpressLoader.this.pendingCount == 0) {
                                        if (listener != null) {
                                            listener.onADError(102006);
                                        }
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onADLoaded(navList);
                                    }
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // Each successful render adds a holder with ImageHeight 2 and type
                                // 7, bound to its ad.
                                NativeAdHolder holder = new NativeAdHolder(context);
                                holder.setImageHeight(2);
                                holder.setAdType(7);
                                holder.setTtExpressAd(ads.get(index));
                                holders[index] = holder;
                                navList.add(holder);
                                // Completion is reached when successes catch up with the target;
                                // e.g. with 3 ads in order success, failure, success, the failure
                                // lowers the target to 2 and the second success reports both
                                // holders.
                                if (navList.size() == TtExpressLoader.this.pendingCount) {
                                    if (listener != null) {
                                        listener.onADLoaded(navList);
                                    }
                                }
                            }
                        });
                        // Rendering starts only after this ad's interaction listener is in place.
                        ads.get(i).render();

                    }
                }
            });
        } else {
            // A disabled switch reports 102006 synchronously, inside load().
            if (adLoadListener != null) {
                adLoadListener.onADError(102006);
            }
        }
    }
}
