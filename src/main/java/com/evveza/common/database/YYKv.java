package com.evveza.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Key-value stores named by an id, one file each, for the app and its ad layer. The encode/decode
 * pair and the put/get pair write the same store.
 */
public class YYKv {

    private static SharedPreferences store(String id) {
        return Utils.getApp().getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static void putStringValueWithID(String id, String key, String value) {
        store(id).edit().putString(key, value).apply();
    }

    public static String getStringValueWithID(String id, String key, String defValue) {
        return store(id).getString(key, defValue);
    }

    public static void encodeStringValueWithID(String id, String key, String value) {
        putStringValueWithID(id, key, value);
    }

    public static String decodeStringValueWithID(String id, String key, String defValue) {
        return getStringValueWithID(id, key, defValue);
    }

    public static void putIntValueWithID(String id, String key, int value) {
        store(id).edit().putInt(key, value).apply();
    }

    public static int getIntValueWithID(String id, String key, int defValue) {
        return store(id).getInt(key, defValue);
    }

    public static void putBoolValueWithID(String id, String key, boolean value) {
        store(id).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolValueWithID(String id, String key, boolean defValue) {
        return store(id).getBoolean(key, defValue);
    }

    public static void putLongValueWithID(String id, String key, long value) {
        store(id).edit().putLong(key, value).apply();
    }

    public static long getLongValueWithID(String id, String key, long defValue) {
        return store(id).getLong(key, defValue);
    }

    public static void putFloatValueWithID(String id, String key, float value) {
        store(id).edit().putFloat(key, value).apply();
    }

    public static float getFloatValueWithID(String id, String key, float defValue) {
        return store(id).getFloat(key, defValue);
    }
}
