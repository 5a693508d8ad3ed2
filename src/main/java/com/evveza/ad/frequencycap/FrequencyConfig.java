/*
 * Keeps per-scene, per-day frequency-cap state as JSON with one-letter keys, plus a map of Counter
 * records keyed by string. Reads go through getCounter, which never returns null, and writes go
 * back through putCounter.
 */
package com.evveza.ad.frequencycap;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class FrequencyConfig {
    @SerializedName("s")
    public String sceneName = "";

    /**
     * yyyy-MM-dd, the day the counters belong to
     */
    @SerializedName("d")
    public String date;

    @SerializedName("t")
    public int maxTimes;

    @SerializedName("a")
    public int adCount;

    @SerializedName("x")
    public int maxCount;

    @SerializedName("c")
    public Map<String, Counter> counters = new HashMap<>();

    public static class Counter {
        @SerializedName("f")
        public int shown;

        @SerializedName("r")
        public int refreshCount;

        @SerializedName("b")
        public int bonusCount;
    }

    /**
     * An absent key yields a fresh zeroed Counter that is not put into the map, so changes to it
     * are lost unless they are passed to putCounter.
     */
    public Counter getCounter(String key) {
        Counter counter = counters.get(key);
        if (counter == null) {
            counter = new Counter();
        }
        return counter;
    }

    /**
     * Sums bonusCount and shown and leaves refreshCount out: shown 3 with bonusCount 2 gives 5,
     * and an unknown key gives 0.
     */
    public int totalOf(String key) {
        Counter counter = getCounter(key);
        return counter.bonusCount + counter.shown;
    }

    public void putCounter(String key, Counter counter) {
        counters.put(key, counter);
    }
}
