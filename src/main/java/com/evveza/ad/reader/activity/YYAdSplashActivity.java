package com.evveza.ad.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.openalliance.ad.views.PPSSplashView;
import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.d.view.SplashViews;
import com.evveza.ad.listener.feed.FeedAdListener;
import com.evveza.ad.splash5.SplashAdHandler;

/**
 * 开屏页基类: loads the splash ad of slot 1 through SplashAdHandler into the splash container and
 * hands control back through closeSplash when the ad is closed or skipped, fails, or does not show
 * in time. The layout also holds the host's sex-choice root (splash_sex_root).
 */
public abstract class YYAdSplashActivity extends AppCompatActivity {

    private static final int MSG_FINISH = 1;
    /**
     * 开屏广告最长等待时间: the splash bidding waits up to 5 s for its ads, plus the config request.
     */
    private static final long AD_WAIT_MILLIS = 6000L;
    /**
     * 不展示广告时闪屏停留时间
     */
    private static final long NO_AD_MILLIS = 1000L;

    /**
     * True on the hot-start splash shown when the app comes back from the background.
     */
    public boolean hotSplash = false;
    /**
     * Set when the page is left after a click on the splash ad; the next onResume closes the
     * splash.
     */
    public boolean mAdSplashPause = false;

    protected SplashAdHandler splashAdHandler;
    protected ViewGroup adContainer;
    private PPSSplashView huaweiSplashView;
    private ViewGroup logoContainer;

    private boolean needShowAd = false;
    protected boolean adShown = false;
    private boolean adClicked = false;
    private boolean splashClosed = false;

    @SuppressLint("HandlerLeak")
    private final Handler finishHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_FINISH) {
                finishSplash();
            }
        }
    };

    /**
     * 关闭闪屏页，由宿主跳转到下一个页面
     */
    public abstract void closeSplash();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyad_activity_splash);
        adContainer = findViewById(R.id.yyad_splash_ad_container);
        huaweiSplashView = findViewById(R.id.yyad_splash_hw_view);
        logoContainer = findViewById(R.id.yyad_splash_logo);
    }

    /**
     * 是否需要展示开屏广告: only after the privacy consent, with ads not closed as a whole and for a
     * user who is not VIP. loadSplashAd and sendFinishHandler follow this answer.
     */
    public boolean advertisementNeedShow() {
        needShowAd = AdSdk.hasAgreedPrivacy() && !AdSdk.isAdsFullyClosed() && !AdSdk.isUserVip();
        return needShowAd;
    }

    /**
     * 加载开屏广告. Loads once per page, and only when advertisementNeedShow allowed it.
     */
    public void loadSplashAd() {
        if (!needShowAd || splashAdHandler != null || splashClosed || isFinishing()) {
            return;
        }
        SplashViews splashViews = new SplashViews.Builder()
                .setSplashView(huaweiSplashView)
                .setContainer(logoContainer)
                .build();
        splashAdHandler = new SplashAdHandler(splashViews);
        splashAdHandler.setSlotConfig(new FeedAdListener() {
            @Override
            public ViewGroup getContainer() {
                return adContainer;
            }

            @Override
            public void onAdWillShow() {
                // The ad decides from now on how long it stays: no more timeout.
                adShown = true;
                finishHandler.removeMessages(MSG_FINISH);
            }

            @Override
            public void onAdExposed() {
                adShown = true;
                finishHandler.removeMessages(MSG_FINISH);
            }

            @Override
            public void onAdClick() {
                adClicked = true;
            }

            @Override
            public void onAdClose() {
                finishSplash();
            }

            @Override
            public void onError(int code, String msg) {
                finishSplash();
            }
        });
        splashAdHandler.attachActivity(this);
    }

    /**
     * Closes the splash if no ad has shown by then: after AD_WAIT_MILLIS while an ad may come,
     * after NO_AD_MILLIS when none is to be shown.
     */
    public void sendFinishHandler() {
        if (adShown || splashClosed) {
            return;
        }
        finishHandler.removeMessages(MSG_FINISH);
        finishHandler.sendEmptyMessageDelayed(MSG_FINISH, needShowAd ? AD_WAIT_MILLIS : NO_AD_MILLIS);
    }

    /**
     * Starts the next page and finishes this one; a splash ad that shows a small window over the
     * next page (click-eye) does it itself.
     */
    public void startAppActivity(Intent intent) {
        splashClosed = true;
        finishHandler.removeCallbacksAndMessages(null);
        if (splashAdHandler != null) {
            splashAdHandler.handleIntent(this, intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    private void finishSplash() {
        if (splashClosed || isFinishing()) {
            return;
        }
        splashClosed = true;
        finishHandler.removeCallbacksAndMessages(null);
        // The first splash load ever uses the fallback strategy (see AdManager) until it is over.
        if (needShowAd) {
            AdKvStore.incrementLoadSplashAdTime();
        }
        closeSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAdHandler != null) {
            splashAdHandler.pauseSplash();
        }
        // Leaving the page through the ad: the splash closes when the user comes back.
        if (adClicked) {
            mAdSplashPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the first splash is over, slot 1 leaves its fallback strategy for the configured one.
        if (splashAdHandler != null) {
            splashAdHandler.resumeSplash();
        }
        if (mAdSplashPause) {
            mAdSplashPause = false;
            finishSplash();
        }
    }

    @Override
    protected void onDestroy() {
        finishHandler.removeCallbacksAndMessages(null);
        if (splashAdHandler != null) {
            splashAdHandler.destroy();
            splashAdHandler = null;
        }
        super.onDestroy();
    }
}
