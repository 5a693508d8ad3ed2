/*
 * Wraps one float read from the JSON key percent, 0 when absent.
 */
package com.evveza.ad.percent;

import com.google.gson.annotations.SerializedName;

public class PercentConfig {

    @SerializedName("percent")
    public float percent;
}
