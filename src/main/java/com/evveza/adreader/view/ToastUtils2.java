package com.evveza.adreader.view;

import android.content.Context;

import com.evveza.common.toast.YYToast;

/**
 * The reader's toasts; duration as Toast.LENGTH_SHORT / LENGTH_LONG.
 */
public class ToastUtils2 {

    public static void show(Context context, String msg, int duration) {
        YYToast.showToast(context, msg, duration, false);
    }

    public static void showRes(Context context, int resId, int duration) {
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }
}
