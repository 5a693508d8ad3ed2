/*
 * Loads an iQIYI splash ad, places its view into the config's container on arrival and reports it
 * as presented, then sends a dismiss event five seconds later from a main-thread handler. load
 * initialises the SDK with the app id, fetches the ad client and requests the ad with a 1500 ms
 * timeout. If the switch is off, no client is returned, or the request fails, the listener
 * receives error 102006. This loader never sends a loaded event.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QyClientInfo;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QyNativeAd;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;

public class QySplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private SplashAdListener2 listener;

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isQyEnabled()) {
            Context mContext = context.getApplicationContext();
            QySdk.init(mContext,
                    QySdkConfig.newAdConfig()
                            .appId(adSlotConfig.getAppId())
                            .qyCustomMade(new QyCustomMade() {
                            })
                            .build());
            QyClient client = QySdk.getAdClient();
            // A null client is reported as error 102006 instead of making a request.
            if (client != null) {
                QyClientInfo clientInfo = QyClientInfo.newQyAdsClientInfo().build();
                client.setClientInfo(clientInfo);
                IQYNative qyNative = client.createAdNative(context);
                qyNative.loadSplashAd(QyAdSlot.newQyAdSlot()
                        .supportPreRequest(true)
                        .codeId(adSlotConfig.getSlotId())
                        .timeout(1500)
                        .build(), new IQYNative.SplashAdListener() {
                    @Override
                    public void onAdLoaded(QyNativeAd qyNativeAd) {
                        View splashView = qyNativeAd.getSplashAdView(context, null);
                        adParams.getContainer().removeAllViews();
                        adParams.getContainer().addView(splashView);
                        // Dismissal is timed here, not by an ad callback: message 1 fires 5000 ms
                        // after the view is added.
                        QySplashLoader.this.handler.sendEmptyMessageDelayed(1, 5000);
                        if (QySplashLoader.this.listener != null) {
                            QySplashLoader.this.listener.onADPresent(0, 0, 0);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (QySplashLoader.this.listener != null) {
                            // Every request error becomes 102006; the SDK's own code and message
                            // are dropped.
                            QySplashLoader.this.listener.onADError(102006);
                        }
                    }
                });

            } else {
                if (listener != null) {
                    listener.onADError(102006);
                }
            }
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    /**
     * Handles message 1 on the main thread by sending onADDismissed and then clearing the
     * listener, so a repeated message sends nothing until load sets a new listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (QySplashLoader.this.listener != null) {
                    QySplashLoader.this.listener.onADDismissed();
                    QySplashLoader.this.listener = null;
                }
            }
        }
    };

}
