/*
 * Controls the full-page flip tip shown between pages: an ad container plus a tip text that counts
 * down free time. init builds a PageScreenHandle, wires host and ad callbacks, finds the views and
 * hides the root, so it must run before every other method except the constructor. A Handler ticks
 * every 300 ms until the handle's free value reaches zero; show and onStart start it, and onStop
 * and onDestroy stop it. scheduleRefresh requests an ad and asks the listener to retry later. The
 * state field is read only by resetPosition.
 */
package com.evveza.ad.reader.view.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.colors.ReaderThemes;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.listener.ClosableAdListener;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.reward.RewardItem;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.banner.PageScreenHandle;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;

public class FlipTipController{

    /**
     * Serves both as the tick delay in milliseconds and as the amount taken off the free value
     * each tick, so the two stay in step.
     */
    final int TICK_INTERVAL = 300;

    /**
     * With style 2, drawOnto and applyBackground use the parchment image instead of a color.
     */
    final int STYLE_PARCHMENT = 2;
    /**
     * markShown stores STATE_HIDDEN, markHidden stores STATE_RESUMED and hideView stores
     * STATE_SHOWN.
     */
    final int STATE_SHOWN = 1;
    final int STATE_HIDDEN = 2;
    final int STATE_RESUMED = 3;

    PageScreenHandle adController;
    ViewGroup root;
    ViewGroup adContainer;
    TextView tipText;
    View innerContainer;
    Activity activity;
    FlipTipListener listener;
    int style;
    int pageIndex = 0;
    int state;
    boolean clicked = false;

    // Counts down the remaining free time shown in the flip tip.
    @SuppressLint("HandlerLeak") private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message 2 is handled. Each tick shows the value as it stands before subtracting
            // 300 and reschedules itself; at zero or below it shows the final text and stops.
            // Example: 900 gives ticks at 900, 600 and 300, then the final text. The default
            // Handler constructor binds to the creating thread's Looper.
            if (msg.what == 2 && FlipTipController.this.tipText != null) {
                long timeLeft = adController.getFreeUntil();
                if (timeLeft > 0) {
                    int sec = YYUtils.getSecondNum(timeLeft);
                    adController.setFreeUntil(timeLeft - TICK_INTERVAL);
                    String text = sec + "s后，点击或滑动继续阅读";
                    tipText.setText(text);
                    handler.sendEmptyMessageDelayed(2, TICK_INTERVAL);
                } else {
                    tipText.setText("点击或滑动继续阅读");
                }
            }
        }
    };

    private void scheduleRefresh() {
        // Short-circuiting means isReady, which calls grantFreeTime, runs only when ads are not
        // fully closed, free time is off and the user is not VIP.
        if (AdSdk.isAdsFullyClosed()) {
            return;
        }
        if (isFreeTimeActive() || AdSdk.isUserVip() || !isReady()) {
            return;
        }
        requestAd();
        // The minutes from getDelay are multiplied by 60,000 as a long, so 3 gives a delay of
        // 180000 without int overflow.
        listener.scheduleRetry(getDelay() * 60_000L);
    }

    private void updateHeight() {
        Context context = AdSdk.getAppContext();
        adController.count = ScreenUtils.getScreenHeight(context) - YYUtils.dp2px(context, 60f);
    }

    public FlipTipController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        adController.onViewWillAppear();
        // The tip appears and the countdown starts, with no delay, only when the handle accepts
        // the mark.
        if(adController.tryMarkShown()) {
            tipText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(2);
        }
    }

    public void resume(){
        adController.onViewWillDisappear();
        scheduleRefresh();
    }

    public void setAdListener(RewardItem model) {
        adController.setCoverConfig(model);
    }

    public void applyStyle(int style, int color) {
        this.style = style;
        tipText.setTextColor(color);
        applyBackground(style);
        adController.setTheme(ReaderThemes.nightThemes.get(style));
    }

    public void setRemoveCoverListener(AdRemoveCoverView.RemoveAdCallback callback) {
        adController.setRemoveCoverListener(callback);
    }

    public void markShown() {
        state = STATE_HIDDEN;
    }

    public void markHidden() {
        state = STATE_RESUMED;
    }

    public void onAttach() {

    }

    public void setScene(String label) {
        adController.setPageTag(label);
    }

    public boolean isBlocked(boolean hasAd, int adLevel, ChapterAdsCfg order) {
        return !adController.checkShowPermission(hasAd, adLevel, order);
    }

    public void requestAd() {
        listener.requestAd();
    }

    public void showAd() {
        adController.attachActivity(activity);
    }

    public void resetPosition() {
        // Translation is always cleared; the ad is switched unless markHidden was the latest of
        // markShown, markHidden and hideView.
        root.setTranslationY(0);
        root.setTranslationX(0);
        if (state == STATE_RESUMED) {
            return;
        }
        adController.switchToNextAd();
    }

    public boolean isPageIndex(int pageIndex) {
        return this.pageIndex == pageIndex;
    }

    public boolean isLoaded() {
        return adController.isFreeExpired();
    }

    public boolean isReady() {
        return adController.grantFreeTime();
    }

    public boolean drawOnto(Bitmap bitmap, int backgroundColor, Bitmap parchment) {
        // While the handle is idle, the bitmap is left untouched and false is returned.
        if (adController.isIdle()) {
            return false;
        }
        // Canvas needs a mutable bitmap. Parchment is drawn unscaled at the origin, so a smaller
        // image leaves the rest of the bitmap as it was; only the background is painted here.
        Canvas canvas = new Canvas(bitmap);
        if (this.style == STYLE_PARCHMENT) {
            canvas.drawBitmap(parchment, 0,0, null);
        } else {
            canvas.drawColor(backgroundColor);
        }
        return true;
    }

    public int getDelay() {
        return adController.freeMinutes;
    }

    public int getDuration() {
        return adController.getInterval();
    }

    public int getRetryCount() {
        return adController.ecpm;
    }

    public void onDestroy() {
        // Stops the countdown first; the handle itself is destroyed only by release.
        handler.removeCallbacksAndMessages(null);
        hideView();
    }

    public void hideView() {
        state = STATE_SHOWN;
        adController.setStateHidden();
        adContainer.removeAllViews();
        if (root.getVisibility() != View.GONE) {
            root.setVisibility(View.GONE);
        }
    }

    public void init(ViewGroup root, FlipTipListener listener) {
        this.root = root;
        this.listener = listener;
        int bookId = listener.bookId();
        int chapterId = listener.chapterId();
        adController = new PageScreenHandle(bookId, chapterId);
        // Visibility changes go straight to the tip text, and close requests a new ad only for a
        // cover layout.
        adController.setScreenHost(new PageScreenHandle.Host() {
            @Override
            public void setVisibility(int visibility) {
                tipText.setVisibility(visibility);
            }

            @Override
            public void close() {
                if (adController.isCoverLayout()) {
                    requestAd();
                }
            }
        });
        adController.setSlotConfig(new ClosableAdListener() {
            @Override
            public ViewGroup getContainer() {
                return adContainer;
            }

            @Override
            public void onError(int adLevel, String dspName) {
            }

            @Override
            public void onAdExposed() {
                adController.onAdPresent();
            }

            @Override
            public void onAdClick() {
                clicked = true;
                adController.onShowAd();
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdWillShow() {
                listener.onAdWillShow();
            }
        });
        innerContainer = this.root.findViewById(R.id.ad_inner_container);
        adContainer = this.root.findViewById(R.id.ad_container_page);
        tipText = this.root.findViewById(R.id.ad_container_flip_tip);
        // Posted to the root, so the handle's count is set on a later turn of the message queue
        // rather than during init.
        this.root.post(() -> updateHeight());
        // Runs after the view lookups because hideView uses adContainer and root; the controller
        // starts hidden, with state at STATE_SHOWN.
        hideView();
        RewardAdHandler adHandler = new RewardAdHandler(14, bookId, chapterId, "");
        adHandler.updateActivity(activity);
    }

    public boolean hasAd() {
        return adController.shouldShowAd();
    }

    public boolean isFreeEnabled() {
        return adController.isNotFree();
    }

    public boolean isAdVisible() {
        return adController.isCoverLayout();
    }

    public boolean isFreeTimeActive() {
        // True when the config manager reports ad-free or the store's isTimeKeyInFuture check
        // passes for screen_free_time.
        return AdConfigManager.getInstance().isAdFree() || AdKvStore.isTimeKeyInFuture("screen_free_time");
    }

    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE;
    }

    public boolean isLocked() {
        return adController.isIdle();
    }

    public void release() {
        adController.destroy();
    }

    public void applyBackground(int style) {
        // The parchment branch clears the background only when the listener reports an ad ready,
        // and leaves alpha unchanged otherwise; any style not listed, such as 0 or 7, keeps its
        // old background.
        if (style == STYLE_PARCHMENT) {
            if (listener.isAdReady()) {
                innerContainer.setAlpha(1f);
                innerContainer.setBackgroundResource(0);
            } else {
                innerContainer.setBackgroundResource(R.drawable.yy_read_parchment);
            }
        } else {
            innerContainer.setAlpha(1);
            if (style == 3) {
                innerContainer.setBackgroundColor(Color.parseColor("#F6F6F6"));
            } else if (style == 1) {
                innerContainer.setBackgroundColor(Color.parseColor("#D7E3CB"));
            } else if (style == 4) {
                innerContainer.setBackgroundColor(Color.parseColor("#FDE4E1"));
            } else if (style == 5) {
                innerContainer.setBackgroundColor(Color.parseColor("#2E2620"));
            } else if (style == 6) {
                innerContainer.setBackgroundColor(Color.parseColor("#161616"));
            }
        }
    }

    public void onStop() {
        adController.pause();
        handler.removeCallbacksAndMessages(null);
        // clicked is cleared whether or not a request is made; with a listener and a cover layout,
        // requestAd runs 300 ms later on the shared weak handler.
        if (clicked) {
            if (listener != null && adController.isCoverLayout()) {
                YYHandler.getInstance().weakHandler.postDelayed(this::requestAd, 300L);
            }
            clicked = false;
        }
    }

    public void onStart() {
        adController.resume();
        // Restarts the countdown after 300 ms only while free time remains, then tries a refresh.
        if (adController.getFreeUntil() > 0) {
            handler.sendEmptyMessageDelayed(2,300);
        }
        scheduleRefresh();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        if (this.listener != null) {
            // Each page change reports the tip as visible, with the handle's topMargin, before
            // calling the handle's onViewAppear.
            this.listener.onStateChanged(true, adController.topMargin);
        }
        adController.onViewAppear();
    }

}
