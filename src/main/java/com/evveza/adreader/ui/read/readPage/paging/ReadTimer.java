/*
 * Drives a reading-reward timer on a Handler: each tick counts reading time and reports progress,
 * and when a cycle reaches the configured duration it may grant coins through TaskApi, up to a
 * daily cap kept in AppPrefs. applyConfig loads the coin weights, cycle length and cap and enables
 * rewards; until then maxTimes is 0, so no reward or onTick happens, though read-task ticks and
 * duration stats still run. start, restart and startTimer schedule ticks and reset the idle
 * window; stop and stopTimer cancel them. The Handler binds to the Looper of the creating thread,
 * and context must be an Activity.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.service.api.TaskApi;
import com.evveza.adreader.ui.read.readPage.record.ValidDurationStats;
import com.evveza.adreader.util.DateUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ReadTimer {

    /**
     * Weighted coin choices from the config; null or empty makes pickCoinReward return 0.
     */
    private List<ReadTaskConf.CoinsConf> coinConfigs;
    private Context context;
    private int durationSeconds;
    public boolean rewardGranted;
    /**
     * Counts ticks, not seconds: each tick stands for tickIntervalSeconds of reading.
     */
    private int elapsedSeconds;
    private int tickIntervalSeconds;
    /**
     * Idle limit: a tick arriving this long after lastTickTime stops the loop.
     */
    private int timeoutSeconds;
    private long lastTickTime;
    private boolean running;
    /**
     * Set by applyConfig and cleared when a reward request fails; both rewards and onTick need it.
     */
    private boolean active;
    private ReadTimerListener listener;
    /**
     * Daily reward cap; it stays 0 until applyConfig, which blocks rewards.
     */
    private int maxTimes;
    private ReadTimerCoins timerCoins;
    @SuppressLint({"HandlerLeak"})
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what != 1 || !ReadTimer.this.running) {
                return;
            }
            ReadTimer.this.elapsedSeconds++;
            // Example with interval 2 and duration 60: after 15 ticks progress is 30/60*100 = 50,
            // and at 30 ticks it reaches 100 and the cycle resets.
            int progress = (int) (((float) (ReadTimer.this.elapsedSeconds * ReadTimer.this.tickIntervalSeconds) / ReadTimer.this.durationSeconds) * 100.0f);
            int pickCoinReward = 0;
            if (progress >= 100 && ReadTimer.this.active) {
                ReadTimer.this.elapsedSeconds = 0;
                // On a date change, today's stored record is reloaded before the limit is checked.
                if (!DateUtils.getTodayDate().equals(ReadTimer.this.timerCoins.getDate())) {
                    ReadTimer.this.timerCoins = AppPrefs.getReadTimerCoins();
                }
                // pickCoinReward runs only when the cap and binding checks pass, so the reward
                // stays 0 otherwise, and a roll of 0 coins skips the request.
                if (ReadTimer.this.timerCoins.getSentTimes() < ReadTimer.this.maxTimes && ReadTimer.this.listener.isUserBind() && (pickCoinReward = ReadTimer.this.pickCoinReward()) > 0) {
                    try {
                        TaskApi.instance().addReadTimerRecord(ReadTimer.this.context, pickCoinReward, new ApiListener() {
                            @Override
                            public void onResponse(ApiResponse apiResponse) {
                                // A non-zero code is handled like a failure: rewards stop for the
                                // day by marking the cap as reached and saving it.
                                if (apiResponse.getCode() != 0) {
                                    ReadTimer.this.active = false;
                                    ReadTimer.this.timerCoins.setSentTimes(ReadTimer.this.maxTimes);
                                    AppPrefs.saveReadTimerCoins(ReadTimer.this.timerCoins);
                                    if (ReadTimer.this.timerCoins.getSentTimes() >= ReadTimer.this.maxTimes) {
                                        ReadTimer.this.listener.onFinish();
                                        return;
                                    }
                                    return;
                                }
                                // rewardGranted is set here and never cleared by this class.
                                ReadTimer.this.rewardGranted = true;
                                ReadTimer.this.timerCoins.setSentTimes(ReadTimer.this.timerCoins.getSentTimes() + 1);
                                AppPrefs.saveReadTimerCoins(ReadTimer.this.timerCoins);
                                if (ReadTimer.this.timerCoins.getSentTimes() >= ReadTimer.this.maxTimes) {
                                    ReadTimer.this.listener.onFinish();
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ReadTimer.this.active = false;
                                ReadTimer.this.timerCoins.setSentTimes(ReadTimer.this.maxTimes);
                                AppPrefs.saveReadTimerCoins(ReadTimer.this.timerCoins);
                                if (ReadTimer.this.timerCoins.getSentTimes() >= ReadTimer.this.maxTimes) {
                                    ReadTimer.this.listener.onFinish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // progress is the value from before the reset, so the tick that completes a cycle
            // reports 100 or more together with the coins picked for it.
            if (ReadTimer.this.active && ReadTimer.this.timerCoins.getSentTimes() < ReadTimer.this.maxTimes && ReadTimer.this.listener.isUserBind()) {
                ReadTimer.this.listener.onTick(progress, pickCoinReward, ReadTimer.this.tickIntervalSeconds);
            }
            if (ReadTimer.this.listener != null) {
                ReadTimer.this.listener.onTickForReadTask(ReadTimer.this.tickIntervalSeconds);
            }
            int bookId = ReadTimer.this.listener != null ? ReadTimer.this.listener.bookId() : 0;
            int chapterId = ReadTimer.this.listener != null ? ReadTimer.this.listener.chapterId() : 0;
            // Read duration is recorded on every tick, whatever the reward state.
            ValidDurationStats.getInstance().addRead(ReadTimer.this.tickIntervalSeconds, bookId, chapterId);
            // Example with the defaults: after start at time 0, ticks run every 2 s and the one at
            // 46 s is past the 45 s window, so the loop stops unless restarted meanwhile; an
            // interval of 0 or less also ends it.
            if (new Date().getTime() - ReadTimer.this.lastTickTime >= ReadTimer.this.timeoutSeconds * 1000L) {
                ReadTimer.this.stopTimer();
            } else if (ReadTimer.this.tickIntervalSeconds <= 0) {
            } else {
                ReadTimer.this.tickHandler.sendEmptyMessageDelayed(1, ReadTimer.this.tickIntervalSeconds * 1000L);
            }
        }
    };

    /**
     * Half-open weight interval [start, end) mapped to a coin amount.
     */
    static class CoinRange {
        public int coins;
        public int end;
        public int start;

        CoinRange(int coins, int start, int end) {
            this.coins = coins;
            this.start = start;
            this.end = end;
        }
    }

    public interface ReadTimerListener {
        int bookId();

        int chapterId();

        boolean isUserBind();

        void onConfigLoaded(ReadTaskConf readTaskConf);

        void onFinish();

        void onStart();

        void onTick(int progress, int coins, int interval);

        void onTickForReadTask(int interval);
    }

    public ReadTimer(Context context, ReadTimerListener readTimerListener) {
        this.context = context;
        this.elapsedSeconds = 0;
        this.tickIntervalSeconds = 2;
        this.timeoutSeconds = 45;
        this.durationSeconds = 60;
        this.maxTimes = 0;
        this.running = false;
        this.active = false;
        this.listener = readTimerListener;
        this.timerCoins = AppPrefs.getReadTimerCoins();
    }

    /**
     * 按配置的权重随机选取本次奖励的金币数
     */
    private int pickCoinReward() {
        List<ReadTaskConf.CoinsConf> list = this.coinConfigs;
        if (list == null || list.size() <= 0) {
            return 0;
        }
        ArrayList ranges = new ArrayList();
        int totalWeight = 0;
        for (ReadTaskConf.CoinsConf coinsConf : this.coinConfigs) {
            CoinRange coinRange = new CoinRange(coinsConf.getCoins(), totalWeight, coinsConf.getWeight() + totalWeight);
            ranges.add(ranges.size(), coinRange);
            totalWeight += coinsConf.getWeight();
        }
        // Example: weights 3 and 1 for 10 and 20 coins give ranges [0,3) and [3,4); a roll of 0 to
        // 2 picks 10 and a roll of 3 picks 20. The weights must sum to more than 0, because
        // Random.nextInt rejects a non-positive bound.
        int roll = new Random().nextInt(totalWeight);
        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            CoinRange range = (CoinRange) it.next();
            int rangeStart = range.start;
            if (roll >= rangeStart && roll < range.end) {
                return range.coins;
            }
        }
        return 0;
    }

    private void onConfigApplied(ReadTaskConf readTaskConf) {
        this.listener.onConfigLoaded(readTaskConf);
        // Runs on the UI thread; a cap already reached when the config arrives goes straight to
        // onFinish.
        if (this.timerCoins.getSentTimes() >= this.maxTimes) {
            this.listener.onFinish();
        } else {
            this.listener.onStart();
        }
    }

    /**
     * Full stop: unlike stopTimer it also resets cycle progress and saves the reward record.
     */
    public void stop() {
        this.elapsedSeconds = 0;
        this.running = false;
        this.tickHandler.removeCallbacksAndMessages(null);
        AppPrefs.saveReadTimerCoins(this.timerCoins);
    }

    public void start() {
        this.lastTickTime = new Date().getTime();
        restart(false);
    }

    /**
     * Pauses only: elapsedSeconds is kept, so the cycle resumes where it left off.
     */
    public boolean stopTimer() {
        this.tickHandler.removeCallbacksAndMessages(null);
        this.running = false;
        return true;
    }

    /**
     * Cancelling pending ticks and clearing running first lets startTimer schedule a fresh tick
     * and reset the idle window even when the timer was already running.
     */
    public boolean restart(boolean resetCount) {
        if (resetCount) {
            this.elapsedSeconds = 0;
        }
        this.running = false;
        this.tickHandler.removeCallbacksAndMessages(null);
        return startTimer();
    }

    /**
     * Copies the server's done count without enabling rewards or notifying the listener.
     */
    public void syncDoneTimes(ReadTaskConf readTaskConf) {
        if (readTaskConf != null) {
            try {
                this.timerCoins.setSentTimes(readTaskConf.getDoneTimes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields are set on the calling thread; the listener is notified later on the UI thread.
     */
    public void applyConfig(final ReadTaskConf readTaskConf) {
        if (readTaskConf != null) {
            try {
                this.active = true;
                this.coinConfigs = readTaskConf.getConfs();
                this.durationSeconds = readTaskConf.getDuration();
                this.maxTimes = readTaskConf.getMaxTimes();
                this.timerCoins.setSentTimes(readTaskConf.getDoneTimes());
                ((Activity) this.context).runOnUiThread(() -> onConfigApplied(readTaskConf));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when ticking, whether already or newly scheduled, and false only for a
     * non-positive interval; the first tick comes one interval later.
     */
    public boolean startTimer() {
        if (this.running) {
            return true;
        }
        int interval = this.tickIntervalSeconds;
        if (interval <= 0) {
            return false;
        }
        this.lastTickTime = new Date().getTime();
        this.tickHandler.sendEmptyMessageDelayed(1, interval * 1000);
        this.running = true;
        return true;
    }
}
