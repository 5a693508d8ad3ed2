package com.evveza.common.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the app's colours, dark in night mode; duration 0 is short, 1 long.
 */
public class YYToast {

    public static void showToast(Context context, String msg, int duration, boolean nightMode) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            TextView text = new TextView(appContext);
            int padding = (int) (12 * appContext.getResources().getDisplayMetrics().density);
            text.setPadding(padding * 2, padding, padding * 2, padding);
            text.setGravity(Gravity.CENTER);
            text.setText(msg);
            text.setTextColor(nightMode ? Color.parseColor("#B3FFFFFF") : Color.WHITE);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(padding);
            background.setColor(nightMode ? Color.parseColor("#E6333333") : Color.parseColor("#CC000000"));
            text.setBackground(background);
            Toast toast = new Toast(appContext);
            toast.setView(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
