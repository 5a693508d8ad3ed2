/*
 * Holds one string read from the JSON key extra, null when absent.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class ExtraData {
    @SerializedName("extra")
    public String extra;

    public String getExtra() {
        return extra;
    }
}
