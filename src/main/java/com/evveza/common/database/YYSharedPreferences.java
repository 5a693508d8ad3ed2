package com.evveza.common.database;

import android.content.Context;

/**
 * The older SharedPreferences store the ad layer migrates its values from.
 */
public class YYSharedPreferences {

    private static final String DEFAULT_NAME = "yy_sp";

    public static String getSPDataValue(Context context, String key, String defValue) {
        return getSPDataValue(context, DEFAULT_NAME, key, defValue);
    }

    public static String getSPDataValue(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSPDataValue(Context context, String key, String value) {
        context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getSPIntValue(Context context, String key, int defValue) {
        return context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
