package com.evveza.ad.reader.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evveza.ad.AdSdk;

/**
 * 热启动开屏页: started by HotSplashLifecycle when the app comes back from the background after the
 * configured gap. It shows the splash ad over the page the user left and then finishes, so that
 * page is back in front.
 */
public class YYAdHotSplashActivity extends YYAdSplashActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hotSplash = true;
        super.onCreate(savedInstanceState);
        if (advertisementNeedShow()) {
            loadSplashAd();
        }
        sendFinishHandler();
    }

    /**
     * Tells the host the hot splash is over (1 when an ad was shown, 0 when none was) and goes back
     * to the page underneath.
     */
    @Override
    public void closeSplash() {
        AdSdk.onHotSplashFinished(adShown ? 1 : 0);
        finish();
    }
}
