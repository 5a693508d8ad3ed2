package com.evveza.adreader.business.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events counted by the Umeng analytics: deep-link opens, tab switches, searches, the page flip
 * mode, and caught exceptions.
 */
public class ReadEventTracker {

    /**
     * Counts an event by its id, e.g. "8081" for a book opened from a deep link.
     */
    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Counts a switch to the main screen's tab with this id.
     */
    public static void trackTab(Context context, String tabId) {
        MobclickAgent.onEvent(context, "tab", tabId);
    }

    /**
     * Counts a search, with its keyword ("0" when the search page was opened without one).
     */
    public static void trackSearch(Context context, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword == null ? "" : keyword);
        MobclickAgent.onEvent(context, "search", params);
    }

    /**
     * Counts the reader's page flip mode when the reader menu is set up.
     */
    public static void reportFlipPageMode(Context context, int flipPageMode) {
        MobclickAgent.onEvent(context, "flip_page_mode", String.valueOf(flipPageMode));
    }

    /**
     * Sends a caught exception to the analytics' error report.
     */
    public static void reportException(Context context, Throwable throwable) {
        MobclickAgent.reportError(context, throwable);
    }
}
