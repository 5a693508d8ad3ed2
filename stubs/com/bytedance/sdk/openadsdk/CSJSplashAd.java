/* Stand-in for the CSJ (Pangle) ad SDK's CSJSplashAd: a splash page made from its request. Once on
 * a window it reports the show and counts down 5 s; its skip control or the end of the countdown
 * closes it, a click on it reports a click. When a click-eye listener is set, the end of the
 * countdown (not a skip) first offers the small "click-eye" window, which showSplashClickEyeView turns the page into (its close control
 * reports the click-eye close). It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd extends CsjAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    /** closeType: the skip control was tapped. */
    static final int CLOSE_SKIP = 1;
    /** closeType: the countdown ran out. */
    static final int CLOSE_COUNTDOWN = 2;
    private static final int COUNTDOWN_SECONDS = 5;

    private SplashAdListener listener;
    private SplashClickEyeListener clickEyeListener;
    private AdScreen screen;
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean closed;
    private boolean clickEyeReady;
    private boolean clickEyeShowing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                close(CLOSE_COUNTDOWN);
            } else {
                screen.corner.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    CSJSplashAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public View getSplashView() {
        if (screen == null) {
            screen = new AdScreen(context, this);
            screen.corner.setText("跳过 " + COUNTDOWN_SECONDS);
            screen.corner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEyeShowing) {
                        closeClickEye();
                    } else {
                        close(CLOSE_SKIP);
                    }
                }
            });
            screen.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEyeShowing && clickEyeListener != null) {
                        clickEyeListener.onSplashClickEyeClick();
                    }
                    if (listener != null) {
                        listener.onSplashAdClick(CSJSplashAd.this);
                    }
                }
            });
            whenShown(screen.root, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                    }
                    if (!closed) {
                        handler.postDelayed(tick, 1000);
                    }
                }
            });
        }
        return screen.root;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    /** Size of the click-eye window in dp: a third of the splash size asked for, or null if none was. */
    public int[] getSplashClickEyeSizeToDp() {
        float w = slot.getExpressViewAcceptedWidth();
        float h = slot.getExpressViewAcceptedHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        return new int[]{Math.round(w / 3f), Math.round(h / 3f)};
    }

    /** Turns the page into the click-eye window (in container if it has no parent yet). */
    public void showSplashClickEyeView(ViewGroup container) {
        if (!clickEyeReady || clickEyeShowing) {
            return;
        }
        clickEyeShowing = true;
        View view = getSplashView();
        screen.corner.setText("×");
        screen.bar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        if (view.getParent() == null && container != null) {
            int[] size = getSplashClickEyeSizeToDp();
            container.addView(view, size == null
                    ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.LayoutParams(px(size[0]), px(size[1])));
        }
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        if (closeType == CLOSE_COUNTDOWN && clickEyeListener != null) {
            clickEyeReady = true;
            clickEyeListener.onSplashClickEyeReadyToShow(this);
        }
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    private void closeClickEye() {
        clickEyeShowing = false;
        clickEyeReady = false;
        screen.root.setVisibility(View.GONE);
        if (clickEyeListener != null) {
            clickEyeListener.onSplashClickEyeClose();
        }
    }
}
