/* Stand-in for the TalkingData analytics SDK's TalkingDataSDK. The device id is a random id made
 * once and kept in the app's SharedPreferences (so it stays the same across starts); events are
 * kept in memory only. No network traffic. It is not the vendor's code. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TalkingDataSDK {
    private static final String PREFS = "talkingdata_standin";
    private static final String KEY_DEVICE_ID = "device_id";
    /** Events are dropped oldest first beyond this many. */
    private static final int MAX_EVENTS = 1000;

    private static final List<Event> EVENTS = new ArrayList<>();
    private static String deviceId;

    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences prefs = context == null ? null
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs == null ? null : prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        return id;
    }

    public static void onEvent(Context context, String eventId, double eventValue, Map<String, Object> params) {
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        Map<String, Object> copy = params == null ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(params));
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(new Event(eventId, eventValue, copy, System.currentTimeMillis()));
        }
    }

    private static final class Event {
        final String id;
        final double value;
        final Map<String, Object> params;
        final long time;

        Event(String id, double value, Map<String, Object> params, long time) {
            this.id = id;
            this.value = value;
            this.params = params;
            this.time = time;
        }
    }
}
