package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.ui.read.readPage.record.ValidDurationStats;

/**
 * 听书计时：播放中每隔 tickIntervalSeconds 秒把这段时长记为有效听书时长
 */
public class ListenTimer {
    private final int tickIntervalSeconds = 2;
    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    private BookInfoProvider provider;
    private boolean running;

    public interface BookInfoProvider {
        int bookId();

        int chapterId();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // 只有正在播放时才计时
            if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                int bookId = provider != null ? provider.bookId() : 0;
                int chapterId = provider != null ? provider.chapterId() : 0;
                ValidDurationStats.getInstance().addListen(tickIntervalSeconds, bookId, chapterId);
            }
            tickHandler.postDelayed(this, tickIntervalSeconds * 1000L);
        }
    };

    public ListenTimer(Context context) {
    }

    public void setBookInfoProvider(BookInfoProvider provider) {
        this.provider = provider;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        tickHandler.postDelayed(tick, tickIntervalSeconds * 1000L);
    }

    public void stop() {
        running = false;
        tickHandler.removeCallbacks(tick);
    }
}
