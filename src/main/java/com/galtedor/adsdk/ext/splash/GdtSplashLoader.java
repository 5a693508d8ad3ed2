/*
 * Loads a Tencent GDT splash ad, checks its eCPM against the config's floor price, and forwards
 * the outcome and later callbacks to a SplashAdListener2. load initialises the GDT SDK with the
 * app id, then fetches the ad without showing it, so show must be called afterwards with a
 * container. Present and click events carry the config's price type and floor price plus the ad's
 * eCPM. With GDT switched off the listener just gets error 102006.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.sdk.AdSdkSwitch;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class GdtSplashLoader {
    private Context context;
    private AdSlotConfig adParams;
    private SplashAdListener2 listener;
    /**
     * Assigned in load right after the callback object is built; present and click fall back to an
     * eCPM of 0 while it is still null.
     */
    private SplashAD splashAd;

    public void load(AdSlotConfig adSlotConfig, final SplashAdListener2 adListener) {
        context = adSlotConfig.getContext();
        listener = adListener;
        adParams = adSlotConfig;

        if (AdSdkSwitch.isGdtEnabled()) {
            GDTAdSdk.init(context.getApplicationContext(), adSlotConfig.getAppId());
            // The local name shadows the listener field, so the callbacks reach the caller's
            // listener through GdtSplashLoader.this.
            SplashADListener listener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    if (GdtSplashLoader.this.listener != null) {
                        GdtSplashLoader.this.listener.onADDismissed();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    String errorCode = "GDT, onNoAD, error code: " + adError.getErrorCode();
                    String errorMsg = "GDT, onNoAD, error msg: " + adError.getErrorMsg();

                    if (GdtSplashLoader.this.listener != null) {
                        // Here the GDT error code itself is passed through, not a fixed code; the
                        // built strings are not forwarded.
                        GdtSplashLoader.this.listener.onADError(adError.getErrorCode());
                    }
                }

                @Override
                public void onADPresent() {
                    if (GdtSplashLoader.this.listener != null) {
                        if (splashAd != null) {
                            GdtSplashLoader.this.listener.onADPresent(adParams.getPriceType(), adParams.getFloorPrice(), splashAd.getECPM());
                        } else {
                            GdtSplashLoader.this.listener.onADPresent(adParams.getPriceType(), adParams.getFloorPrice(), 0);
                        }
                    }
                }

                @Override
                public void onADClicked() {
                    if (GdtSplashLoader.this.listener != null) {
                        if (splashAd != null) {
                            GdtSplashLoader.this.listener.onADClick(adParams.getPriceType(), adParams.getFloorPrice(), splashAd.getECPM());
                        } else {
                            GdtSplashLoader.this.listener.onADClick(adParams.getPriceType(), adParams.getFloorPrice(), 0);
                        }
                    }
                }

                @Override
                public void onADTick(long arg0) {
                    if (GdtSplashLoader.this.listener != null) {
                        GdtSplashLoader.this.listener.onADTick(arg0);
                    }
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long expirationTime) {
                    // A floor of zero or less skips the bid check and passes the ad straight on as
                    // loaded.
                    if (adParams.getFloorPrice() > 0) {
                        // The ad wins only if its eCPM is strictly above the floor: with floor
                        // 500, eCPM 600 wins and is reported to GDT as the win price, while eCPM
                        // 500 loses.
                        if (splashAd.getECPM() > adParams.getFloorPrice()) {
                            splashAd.sendWinNotification(splashAd.getECPM());
                            if (GdtSplashLoader.this.listener != null) {
                                GdtSplashLoader.this.listener.onADLoaded(expirationTime, adParams.getPriceType(), adParams.getFloorPrice(), splashAd.getECPM());
                            }
                        } else {
                            // On a loss the reported winning price is a random 1.5 to 2 times the
                            // ad's eCPM; for example eCPM 400 and a random draw of 0.6 give (0.3 +
                            // 1.5) × 400 = 720.
                            int winPrice = (int) ((Math.random() * 0.5 + 1.5) * splashAd.getECPM());
                            splashAd.sendLossNotification(winPrice, 1, "2");
                            if (GdtSplashLoader.this.listener != null) {
                                // A lost bid reaches the caller twice, first as a bid loss with
                                // the prices and then as error 102006, and no loaded event is sent
                                // for it.
                                GdtSplashLoader.this.listener.onADBidLoss(adParams.getPriceType(), adParams.getFloorPrice(), splashAd.getECPM());
                            }
                            // onNoAd
                            if (GdtSplashLoader.this.listener != null) {
                                GdtSplashLoader.this.listener.onADError(102006);
                            }
                        }
                    } else {
                        if (GdtSplashLoader.this.listener != null) {
                            GdtSplashLoader.this.listener.onADLoaded(expirationTime, adParams.getPriceType(), adParams.getFloorPrice(), splashAd.getECPM());
                        }
                    }
                }
            };
            splashAd = new SplashAD(context, adSlotConfig.getSlotId(), listener, 0);
            // fetchAdOnly only loads; the ad appears when show calls showAd with a container.
            splashAd.fetchAdOnly();
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    public void show(ViewGroup viewGroup) {
        splashAd.showAd(viewGroup);
    }

}
