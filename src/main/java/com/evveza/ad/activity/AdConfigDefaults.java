/*
 * Builds the baseline AdContentConfig that callers copy and override: siteId -1, empty ids and
 * keys, isMultiLevel 2, time 0, canClosed 1, type 1, priority 11.
 */
package com.evveza.ad.activity;

import com.evveza.ad.config.AdContentConfig;

public class AdConfigDefaults {


    public static AdContentConfig defaultConfig() {
        AdContentConfig config = new AdContentConfig();
        config.siteId = -1;
        config.cp = "";
        config.placeId = "";
        config.isMultiLevel = 2;
        config.style = "";
        config.time = 0;
        config.canClosed = 1;
        config.appKey = "";
        config.placeId = "";
        config.type = 1;
        config.priority = 11;
        return config;
    }
}
