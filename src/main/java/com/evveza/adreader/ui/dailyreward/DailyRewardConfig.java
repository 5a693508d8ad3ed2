/*
 * Holds the daily reward pop-up settings that Gson fills from JSON: comma-separated interval
 * minutes, comma-separated free-time values, a daily pop limit and an id. The two list getters
 * parse their strings lazily into cached integer lists for the manager.
 */
package com.evveza.adreader.ui.dailyreward;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DailyRewardConfig {

    @SerializedName("interval")
    public String interval;

    @SerializedName("freeTime")
    public String freeTime;

    @SerializedName("popTimes")
    public int popTimes;

    @SerializedName("id")
    public int configId;

    private List<Integer> intervalSecondsCache = null;

    private List<Integer> freeTimeCache = null;

    public List<Integer> getFreeTimes() {
        if (freeTimeCache == null) {
            freeTimeCache = new ArrayList<>();
            // The list is built on the first call and then returned as is; an empty or non-numeric
            // entry, as in "10,,20" or "10, 20", makes parseInt throw NumberFormatException.
            for (String s : freeTime.split(",")) {
                freeTimeCache.add(Integer.parseInt(s));
            }
        }
        return freeTimeCache;
    }

    public List<Integer> getIntervalSeconds() {
        if (intervalSecondsCache == null) {
            intervalSecondsCache = new ArrayList<>();
            for (String s : interval.split(",")) {
                int min = Integer.parseInt(s);
                // Minutes become seconds so they compare with the manager's per-second counter,
                // e.g. "2,5" gives [120, 300].
                int seconds = min * 60;
                intervalSecondsCache.add(seconds);
            }
        }
        return intervalSecondsCache;
    }

}
