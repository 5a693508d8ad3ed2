package com.evveza.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a second click that comes too soon after the first.
 */
public class ClickUtil {

    private static final long FAST_INTERVAL = 500L;
    private static final long ONE_SECOND = 1000L;
    private static final long SLOW_INTERVAL = 2000L;

    private static long lastClickTime;
    private static int lastClickId;

    /**
     * True when the last click, of any view, was less than half a second ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        return isTooSoon(FAST_INTERVAL, lastClickId);
    }

    /**
     * True when the same id was clicked less than half a second ago; another id never counts.
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        boolean tooSoon = id == lastClickId && now - lastClickTime < FAST_INTERVAL;
        lastClickTime = now;
        lastClickId = id;
        return tooSoon;
    }

    public static synchronized boolean isFastDoubleClick50() {
        return isTooSoon(50L, lastClickId);
    }

    public static synchronized boolean isFastDoubleClickOneSecond() {
        return isTooSoon(ONE_SECOND, lastClickId);
    }

    public static synchronized boolean isSlowDoubleClick() {
        return isTooSoon(SLOW_INTERVAL, lastClickId);
    }

    private static boolean isTooSoon(long interval, int id) {
        long now = SystemClock.elapsedRealtime();
        boolean tooSoon = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        lastClickId = id;
        return tooSoon;
    }

    /**
     * A click listener that hands on a click only when it is no fast double click.
     */
    public static class CheckDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        public CheckDoubleClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (!isFastDoubleClick() && listener != null) {
                listener.onClick(v);
            }
        }
    }
}
