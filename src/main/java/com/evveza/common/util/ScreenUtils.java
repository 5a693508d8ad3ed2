package com.evveza.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

/**
 * Screen sizes and dp conversions.
 */
public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen-off timeout the system is set to, in milliseconds.
     */
    public static int getSleepDuration() {
        return Settings.System.getInt(Utils.getApp().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }
}
