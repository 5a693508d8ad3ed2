package com.evveza.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main looper that the app and its ad layer post to.
 */
public class YYHandler {

    private static volatile YYHandler instance;

    public final Handler weakHandler = new Handler(Looper.getMainLooper());

    public static YYHandler getInstance() {
        if (instance == null) {
            synchronized (YYHandler.class) {
                if (instance == null) {
                    instance = new YYHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            weakHandler.post(runnable);
        }
    }

    public void runOnUiDelayed(Runnable runnable, long delayMillis) {
        weakHandler.postDelayed(runnable, delayMillis);
    }
}
