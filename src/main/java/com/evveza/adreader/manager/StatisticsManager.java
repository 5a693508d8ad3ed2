package com.evveza.adreader.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reader's analytics (bi) events. An event is its id ("12-23-1"), its action ("show",
 * "click") and its params, posted to the bi host's event route. A trace is the path of page and
 * block ids that led to an event, its steps joined by "_": "40-1-1_40-1-5:123".
 */
public class StatisticsManager {

    private static volatile StatisticsManager instance;

    private final Gson gson = new Gson();
    private final Map<String, String> biData = new HashMap<>();
    private Map<String, Object> bookTags = new HashMap<>();

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        biData.clear();
        bookTags = new HashMap<>();
    }

    /**
     * Posts one event; params is a map of fields or a text that goes as "extra".
     */
    public void reportEvent(String eventId, String action, Object params) {
        Context context = EvveZaApplication.getContext();
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        Map<String, String> form = new HashMap<>(biData);
        form.put("eventId", eventId);
        form.put("action", action == null ? "" : action);
        form.put("ts", String.valueOf(System.currentTimeMillis()));
        if (params instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) params;
            Object trace = map.get("trace");
            form.put("trace", trace == null ? "" : String.valueOf(trace));
            form.put("params", gson.toJson(map));
        } else if (params != null) {
            form.put("extra", String.valueOf(params));
        }
        ApiEngine.postFormASync(context, ActionUrl.signUrl(context, ActionUrl.URL_UPDATE_BI_INFO_DATA), form,
                null, null, false);
    }

    public void reportLaunch() {
        reportEvent("1-1-1", "show", new HashMap<>());
    }

    public void reportNetConnected() {
        reportEvent("1-2-1", "show", new HashMap<>());
    }

    public void reportSexPageShow(Map<String, Object> params) {
        reportEvent("1-3-1", "show", params);
    }

    /**
     * Opening a book; the tags set by setBookTags go with it.
     */
    public void reportEnterRead(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>(bookTags);
        if (params != null) {
            all.putAll(params);
        }
        reportEvent("12-1-1", "show", all);
    }

    public void setBookTags(Map<String, Object> tags) {
        bookTags = tags == null ? new HashMap<>() : tags;
    }

    /**
     * A field a page asks to go with every later event.
     */
    public void saveBiData(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            biData.put(key, value == null ? "" : value);
        }
    }

    /**
     * An event's params: the id it is about, its trace, and extra, a map of fields or a text.
     */
    public Map<String, Object> buildParams(long id, String trace, Object extra) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("trace", trace == null ? "" : trace);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                params.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (extra != null && !TextUtils.isEmpty(String.valueOf(extra))) {
            params.put("extra", String.valueOf(extra));
        }
        return params;
    }

    /**
     * The params of buildParams as JSON text.
     */
    public String buildEventBody(long id, String trace, Object extra) {
        return gson.toJson(buildParams(id, trace, extra));
    }

    /**
     * The trace with one more step: key, and ":value" when there is a value.
     */
    public String buildTrace(String trace, String key, String value) {
        String step = TextUtils.isEmpty(value) ? key : key + ":" + value;
        return TextUtils.isEmpty(trace) ? step : trace + "_" + step;
    }

    /**
     * buildTrace, with the step's params as JSON after "|".
     */
    public String buildTraceWithParams(String trace, String key, String value, Map<?, ?> params) {
        String next = buildTrace(trace, key, value);
        return params == null || params.isEmpty() ? next : next + "|" + gson.toJson(params);
    }

    public String buildTraceWithParams(String trace, String key, String value, String params) {
        String next = buildTrace(trace, key, value);
        return TextUtils.isEmpty(params) ? next : next + "|" + params;
    }

    /**
     * A block's or book's attribute as a trace step.
     */
    public String buildAttr(Object attr) {
        return attr == null ? "" : String.valueOf(attr);
    }
}
