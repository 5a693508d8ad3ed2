/*
 * Decides when to pop the daily reward sheet while the user reads, and which free-minute offer it
 * carries. The caller feeds elapsed seconds into checkAndShow, which adds them to a counter and
 * pops the sheet once the current interval has passed, the day's pop limit is not reached and
 * nothing else is showing. Counters live in memory and are written to preferences only by saveAll,
 * each as today's yyyy-MM-dd string followed by the number, so records from another day read back
 * as 0. setConfig must be called first, since checkAndShow does nothing without a config.
 */
package com.evveza.adreader.ui.dailyreward;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evveza.ad.AdSdk;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;

public class DailyRewardManager {
    /**
     * Preference keys for the elapsed seconds, the pops shown today, the interval index and the
     * free-time index.
     */
    final String intervalTimeKey = "reward_dialog_interval_time";
    final String showTimeKey = "reward_dialog_show_time";
    final String intervalKey = "reward_dialog_interval";

    final String freeAdIntervalKey = "reward_dialog_free_ad_interval_time";

    /**
     * Seconds accumulated since the last pop; compared with the current interval's length in
     * seconds.
     */
    private int intervalElapsed;
    private int showCount;
    /**
     * Index into the config's interval list; it wraps to 0 at the end of the list.
     */
    private int intervalCount = 0;

    /**
     * Index into the config's free-time list; it can drop to -1 after an unrewarded close.
     */
    private int freeAdCount = 0;

    /**
     * Kept only in memory, so it starts null and the first resetIfNewDay call in the constructor
     * always takes the reset branch.
     */
    private String savedDate;

    DailyRewardConfig config;

    public DailyRewardManager() {
        // Runs before the reads, so the stored values overwrite the zeros that this reset sets.
        resetIfNewDay();
        int savedSecond = readIntervalTime();
        this.intervalElapsed = savedSecond;
        this.showCount = readShowCount();
        this.intervalCount = readIntervalCount();
        this.freeAdCount = readFreeAdCount();
    }

    private void resetIfNewDay() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        // A day change zeroes only the elapsed seconds and the show count; the interval and
        // free-time indexes carry on.
        if (!today.equals(savedDate)) {
            savedDate = today;
            intervalElapsed = 0;
            showCount = 0;
        }
    }

    // 存储格式为日期前缀加数值，非当天的记录视为 0
    private int readFreeAdCount() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String defaultString = ReaderAppUtils.getDefaultString(freeAdIntervalKey, "");
        if (!defaultString.startsWith(today)) {
            return 0;
        }
        // The suffix keeps its sign, so a stored -1 from an unrewarded close parses back to -1 and
        // is handled in checkAndShow.
        String substring = defaultString.substring(today.length());
        return Integer.parseInt(substring);
    }

    private int readIntervalCount() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String defaultString = ReaderAppUtils.getDefaultString(intervalKey, "");
        if (!defaultString.startsWith(today)) {
            return 0;
        }
        String substring = defaultString.substring(today.length());
        return Integer.parseInt(substring);
    }

    private int readIntervalTime() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String defaultString = ReaderAppUtils.getDefaultString(intervalTimeKey, "");
        if (!defaultString.startsWith(today)) {
            return 0;
        }
        String substring = defaultString.substring(today.length());
        return Integer.parseInt(substring);
    }

    private int readShowCount() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String defaultString = ReaderAppUtils.getDefaultString(showTimeKey, "");
        if (!defaultString.startsWith(today)) {
            return 0;
        }
        String substring = defaultString.substring(today.length());
        return Integer.parseInt(substring);
    }

    private void decrementFreeAdCount() {
        // No bounds check here; checkAndShow moves a negative value to the last free-time position
        // before using it.
        freeAdCount = freeAdCount - 1;
    }

    private void saveFreeAdCount(int freeAdCount) {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString(freeAdIntervalKey, today + freeAdCount);
    }

    private void saveIntervalCount(int intervalCount) {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString(intervalKey, today + intervalCount);
    }

    private void saveIntervalTime(int intervalTime) {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString(intervalTimeKey, today + intervalTime);
    }

    private void saveShowCount(int showCount) {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString(showTimeKey, today + showCount);
    }

    public void saveAll() {
        // Resets first so that counters from a finished day are not written under today's prefix.
        resetIfNewDay();
        saveIntervalTime(intervalElapsed);
        saveShowCount(showCount);
        saveIntervalCount(intervalCount);
        saveFreeAdCount(freeAdCount);
    }

    public void setConfig(DailyRewardConfig config) {
        this.config = config;
    }

    /**
     * The second argument is added to the elapsed counter on every call, even when the pop is
     * blocked, so the caller should pass only newly elapsed seconds.
     */
    public void checkAndShow(FragmentActivity activity, int second, boolean isPause, boolean isShowingOtherDialog, boolean isRewarded, OnRewardListener callback) {
        if (this.config == null) return;
        resetIfNewDay();
        this.intervalElapsed += second;

        int intervalSize = this.config.getIntervalSeconds().size();
        // Clamps an index restored from a longer list after the config shrank, e.g. index 3 with
        // two intervals becomes 0.
        if (this.intervalCount >= intervalSize) this.intervalCount = 0;
        int intervalDiff = this.intervalCount >= intervalSize ? 0 : this.config.getIntervalSeconds().get(this.intervalCount);
        // 当前没有悬浮窗口
        if (!isPause && !isShowingOtherDialog && !isRewarded &&
                // 满足显示次数
                showCount < this.config.popTimes && intervalElapsed >= intervalDiff &&
                !AppPrefs.isDailyRewardDialogShownToday()) {

            // The counter restarts before the DialogFragment check, so a pop blocked by another
            // dialog still waits one more full interval.
            this.intervalElapsed = 0;
            FragmentManager fm = activity.getSupportFragmentManager();
            for (Fragment shown : fm.getFragments()) {
                if (shown instanceof DialogFragment) return;
            }
            // Counts advance before the tag check, so a pop skipped because the sheet is already
            // present still uses up a show and an interval step.
            this.showCount++;
            this.intervalCount++;
            if (this.intervalCount >= intervalSize) this.intervalCount = 0;

            // With free times [10, 20] and freeAdCount 1, the tag is 20 and the count wraps to 0.
            // An unrewarded close then makes it -1, which the negative check moves back to the last
            // position on the next pop.
            int freeSize = this.config.getFreeTimes().size();
            if (this.freeAdCount < 0)
                this.freeAdCount = freeSize - 1;
            // Also covers an index left out of range by a shorter free-time list.
            if (this.freeAdCount < 0 || this.freeAdCount >= freeSize)
                this.freeAdCount = 0;
            int freeTimeTag = this.freeAdCount >= freeSize ? 0 : this.config.getFreeTimes().get(this.freeAdCount);
            this.freeAdCount++;
            if (this.freeAdCount >= freeSize)
                this.freeAdCount = 0;

            // The style tag passed here is replaced inside the fragment by one based on the
            // reading settings.
            DailyRewardDialogFragment fragment = DailyRewardDialogFragment.newInstance(freeTimeTag, AdSdk.isNightModeEnabled() ? 2 : 0);
            // Guards against stacking a second sheet under the same tag.
            if (fm.findFragmentByTag("daily_reward_sheet_fragment")
                    instanceof DailyRewardDialogFragment) return;
            // Lets an unrewarded close step the free-time index back, so the same offer comes up
            // at the next pop.
            fragment.setOnCloseListener(this::decrementFreeAdCount);
            fragment.setRewardCallback(callback);
            fragment.show(fm, "daily_reward_sheet_fragment");
        }
    }
}
