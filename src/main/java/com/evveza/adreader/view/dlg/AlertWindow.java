package com.evveza.adreader.view.dlg;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * An alert that floats over every screen in its own system window (the "display over other apps"
 * permission). The one waiting is held in instance from when it is made until it is closed; the
 * home screen shows it once it is up and closes it when it goes away. Without the permission it
 * is not shown.
 */
public class AlertWindow {

    public static AlertWindow instance;

    private final Context context;
    private final View content;
    private boolean shown;

    public AlertWindow(Context context, View content) {
        this.context = context.getApplicationContext();
        this.content = content;
        instance = this;
    }

    public void showView() {
        if (shown || content == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(content, params);
        shown = true;
    }

    /**
     * Takes the alert off the screen; it is no longer the one waiting.
     */
    public void closeView() {
        if (shown) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && content.getWindowToken() != null) {
                windowManager.removeView(content);
            }
            shown = false;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
