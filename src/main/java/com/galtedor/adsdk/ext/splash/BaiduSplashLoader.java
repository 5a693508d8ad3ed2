/*
 * Loads a Baidu splash ad for one slot and relays the SDK's callbacks to a SplashAdListener2. load
 * stores the config and listener, then either loads and shows into the config's container at once
 * (load mode 0) or only loads, leaving show to place the ad into a view group later. show relies
 * on load having run with Baidu enabled, because only that path creates splashAd. When the Baidu
 * switch is off, the listener gets error 102006 and no request is made.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;

public class BaiduSplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private SplashAdListener2 listener;
    /**
     * Created in load's enabled path; show calls into it directly.
     */
    private SplashAd splashAd;

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isBaiduEnabled()) {
            context.getApplicationContext();
            // This local name shadows the listener field, which is why the callbacks below reach
            // the caller's listener through BaiduSplashLoader.this.
            SplashInteractionListener listener = new SplashInteractionListener() {
                @Override
                public void onAdClick() {
                    if (BaiduSplashLoader.this.listener != null) {
                        BaiduSplashLoader.this.listener.onADClick(0, 0, 0);
                    }
                }

                @Override
                public void onAdPresent() {
                    // The caller's own skip view is revealed only once the ad is on screen.
                    if (adParams.getSkipView() != null) {
                        adParams.getSkipView().setVisibility(View.VISIBLE);
                    }
                    if (BaiduSplashLoader.this.listener != null) {
                        BaiduSplashLoader.this.listener.onADPresent(0, 0, 0);
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (BaiduSplashLoader.this.listener != null) {
                        BaiduSplashLoader.this.listener.onADDismissed();
                    }
                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onADLoaded() {
                    if (BaiduSplashLoader.this.listener != null) {
                        // The expiry passed on is thirty minutes past the current elapsed-realtime
                        // value (30 × 60 × 1000 = 1,800,000 ms added), and all price fields are
                        // zero.
                        BaiduSplashLoader.this.listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    String message = "onAdFailed, reason: " + s;
                    if (BaiduSplashLoader.this.listener != null) {
                        // Every failure reason becomes the single code 102006; the reason text is
                        // built but not forwarded.
                        BaiduSplashLoader.this.listener.onADError(102006);
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                }

                @Override
                public void onAdCacheFailed() {
                }
            };


            splashAd = new SplashAd(context, adSlotConfig.getSlotId(), listener);
            splashAd.setAppSid(adSlotConfig.getAppId());
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            // Load mode 0 renders straight into the config's container; any other mode leaves the
            // ad loaded for a later show call.
            if (adSlotConfig.getLoadMode() == 0) {
                splashAd.loadAndShow(adSlotConfig.getContainer());
            } else {
                splashAd.load();
            }
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    public void show(ViewGroup viewGroup) {
        splashAd.show(viewGroup);
    }

}
