/*
 * In-memory, process-wide user-agent cache backed by AdKvStore. getUa reads the stored value at
 * most once, when nothing is held in memory. setUa ignores empty values, writes only its first
 * non-empty value to the store, and always updates memory.
 */
package com.evveza.ad.util;

import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config2.AdKvStore;

public class UaCache {
    private static String ua = null;
    private static boolean uaSaved = false;
    private static boolean uaLoaded = false;

    public static String getUa() {
        if (AdSdk.config.enabled) {
            String message = "getUa: " + ua;
        }
        // uaLoaded stops repeat store reads even when the store returned nothing.
        if (TextUtils.isEmpty(ua) && !uaLoaded) {
            ua = AdKvStore.getAdUserAgent();
            uaLoaded = true;
            if (AdSdk.config.enabled) {
                String message = "getUa from sp: " + ua;
            }
        }
        return ua;
    }

    public static void setUa(String ua) {
        if (AdSdk.config.enabled) {
            String message = "setUa: " + ua;
        }
        if (TextUtils.isEmpty(ua)) return;
        // Later calls change the in-memory value but not the stored one.
        if (!uaSaved) {
            AdKvStore.saveAdUserAgent(ua);
            uaSaved = true;
        }
        UaCache.ua = ua;
    }
}
