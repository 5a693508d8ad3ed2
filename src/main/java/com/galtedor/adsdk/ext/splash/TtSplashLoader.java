/*
 * Loads a splash ad through the Bytedance open ad SDK, adds its view to the config's container,
 * and relays its events to a SplashAdListener2, with a main-thread handler that can send a delayed
 * dismiss. load initialises the SDK through TouTiaoAdInit, asks it for permissions, and requests
 * an ad with a 5000 ms timeout. A skip or the end of the countdown cancels any pending delayed
 * dismiss and reports the dismiss at once.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;
import com.galtedor.adsdk.ext.toutiao.TouTiaoAdInit;

public class TtSplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private SplashAdListener2 listener;

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isTtEnabled()) {
            Context mContext = context.getApplicationContext();
            TouTiaoAdInit.init(mContext, adSlotConfig.getAppId());
            TouTiaoAdInit.getAdManager().requestPermissionIfNecessary(context);
            TTAdNative ttAdNative = TouTiaoAdInit.getAdManager().createAdNative(context);
            // The image size is fixed at 1080 by 1920 whatever the container's size.
            ttAdNative.loadSplashAd(new AdSlot.Builder()
                    // 设置广告位id
                    .setCodeId(adSlotConfig.getSlotId())
                    // 支持deeplink
                    .setSupportDeepLink(true)
                    // 设置图片宽高
                    .setImageAcceptedSize(1080, 1920)
                    .build(), new TTAdNative.SplashAdListener() {
                @Override
                @MainThread
                public void onError(int code, String message) {
                    String msg = "onError, code: " + code;

                    if (listener != null) {
                        // The SDK error code is passed through, while a timeout becomes 102006.
                        listener.onADError(code);
                    }
                }

                @Override
                @MainThread
                public void onTimeout() {
                    if (listener != null) {
                        listener.onADError(102006);
                    }
                }

                @Override
                @MainThread
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad returns without telling the listener, so the caller gets neither a
                    // loaded nor an error event.
                    if (ad == null) {
                        return;
                    }
                    //获取SplashView
                    View splashView = ad.getSplashView();
                    //有自定义跳过按钮时，不使用SDK倒计时
                    if (adParams.getSkipView() != null) {
                        ad.setNotAllowSdkCountdown();
                    }
                    //把SplashView 添加到ViewGroup中
                    adParams.getContainer().addView(splashView);
                    if (listener != null) {
                        // Expiry is thirty minutes past the current elapsed-realtime value; prices
                        // are zero.
                        listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (listener != null) {
                                listener.onADClick(0, 0, 0);
                            }
                            // For a click of type 3 a dismiss message is queued for 2000 ms later;
                            // a skip or time-over before then removes it and reports dismissal
                            // directly.
                            if (listener != null && type == 3) {
                                handler.sendEmptyMessageDelayed(1, 2000);
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            handler.removeMessages(1);
                            if (listener != null) {
                                listener.onADDismissed();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            handler.removeMessages(1);
                            if (listener != null) {
                                listener.onADDismissed();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int p1) {
                            if (listener != null) {
                                listener.onADPresent(0, 0, 0);
                            }
                            if (adParams.getSkipView() != null) {
                                adParams.getSkipView().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }, 5000);
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    /**
     * Sends onADDismissed once and then clears the listener, so later callbacks of this loader
     * find it null and stay silent until load sets a new one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (TtSplashLoader.this.listener != null) {
                    TtSplashLoader.this.listener.onADDismissed();
                    TtSplashLoader.this.listener = null;
                }
            }
        }
    };

}
