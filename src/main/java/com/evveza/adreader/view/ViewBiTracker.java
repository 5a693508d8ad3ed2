package com.evveza.adreader.view;

import android.view.View;

import com.evveza.adreader.manager.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The event a trackable view reports: its event key, the id of what it shows, the trace of the
 * page it sits on and extra params. Its trace is the page trace extended by key and id, and its
 * show and click events carry the id, the page trace and the extras.
 */
final class ViewBiTracker {

    private String key = "";
    private int id;
    private String preTrace = "";
    private final HashMap<String, String> extras = new HashMap<>();

    void set(String key, int id, String preTrace, Map<String, String> extras) {
        this.key = key == null ? "" : key;
        this.id = id;
        this.preTrace = preTrace == null ? "" : preTrace;
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    boolean hasKey() {
        return key.length() > 0;
    }

    String getTrace() {
        if (!hasKey()) {
            return preTrace;
        }
        return StatisticsManager.getInstance().buildTrace(preTrace, key, String.valueOf(id));
    }

    void reportShow() {
        if (hasKey()) {
            StatisticsManager.getInstance().reportEvent(key, "show",
                    StatisticsManager.getInstance().buildParams(id, preTrace, new HashMap<>(extras)));
        }
    }

    String reportClick() {
        if (hasKey()) {
            StatisticsManager.getInstance().reportEvent(key, "click",
                    StatisticsManager.getInstance().buildParams(id, preTrace, new HashMap<>(extras)));
        }
        return getTrace();
    }

    /**
     * A click listener that reports the click first and hands the trace to the listener.
     */
    View.OnClickListener wrap(OnTraceClickListener listener) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onClick(v, reportClick());
    }
}
