package com.evveza.common;

/**
 * App-wide timer that calls its listener every 20 seconds on the main thread. It starts when a
 * listener is set and runs for the life of the process.
 */
public class TimeTaskLoop {

    public static final long INTERVAL_MS = 20 * 1000L;

    private static volatile TimeTaskLoop instance;

    private TaskListener adListener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TaskListener listener = adListener;
            if (listener != null) {
                try {
                    listener.startTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            YYHandler.getInstance().weakHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static TimeTaskLoop getInstance() {
        if (instance == null) {
            synchronized (TimeTaskLoop.class) {
                if (instance == null) {
                    instance = new TimeTaskLoop();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the listener and starts the loop if it is not running yet; the first tick comes one
     * interval later.
     */
    public synchronized void setAdListener(TaskListener listener) {
        this.adListener = listener;
        if (!running) {
            running = true;
            YYHandler.getInstance().weakHandler.postDelayed(tick, INTERVAL_MS);
        }
    }

    public interface TaskListener {
        void startTask();
    }
}
