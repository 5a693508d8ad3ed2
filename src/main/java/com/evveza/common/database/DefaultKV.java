package com.evveza.common.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default key-value store. A value is read back with a default of its own type.
 */
public class DefaultKV {

    private static final String NAME = "default_kv";
    private static volatile DefaultKV instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private DefaultKV(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * One store per application.
     */
    public static DefaultKV getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        DefaultKV kv = instance;
        if (kv == null || kv.appContext != appContext) {
            synchronized (DefaultKV.class) {
                if (instance == null || instance.appContext != appContext) {
                    instance = new DefaultKV(appContext);
                }
                kv = instance;
            }
        }
        return kv;
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
