/*
 * Holds a splash ad's keys, listener and view, shows the view in a container and runs the skip
 * countdown. showAd replaces the container's children with splashAdView and reports exposure;
 * startCountTimer updates the view's skip label on each tick and reports dismissal when the time
 * runs out.
 */
package com.evveza.ad.partner.api.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;

public class SplashAd {

    private static final int AD_Height = 1920;
    private static final int AD_WIDTH = 1080;

    private Context mContext;
    private CountDownTimer countDownTimer;
    private String appKey, posId;
    private SplashADListener adListener;
    private SplashAdView splashAdView;

    public SplashAd(Context mContext, String apikey, String posId, SplashADListener adListener) {
        this.mContext = mContext;
        this.appKey = apikey;
        this.posId = posId;
        this.adListener = adListener;
    }

    public final void fetchAdOnly() {
    }

    /**
     * 开屏广告展示
     */
    public final void showAd(ViewGroup viewGroup) {
        // With no view or no container, nothing is shown and no exposure is reported.
        if (splashAdView == null || viewGroup == null) {
            return;
        }
        // Clears existing children so the splash view is the container's only content.
        viewGroup.removeAllViews();
        viewGroup.addView(splashAdView);
        adListener.onADExposure();
    }

    public void startCountTimer(long millisInFuture, long countDownInterval) {
        // One timer per instance: later calls are ignored, even with other durations.
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (splashAdView != null) {
                    // Whole seconds, truncated: with 4500 ms left the label reads "跳过 4".
                    splashAdView.setTimeCount("跳过 " + (int)(millisUntilFinished / 1000));
                }
            }
            @Override
            public void onFinish() {
                adListener.onADDismissed();
            }
        };
        countDownTimer.start();
    }
}
