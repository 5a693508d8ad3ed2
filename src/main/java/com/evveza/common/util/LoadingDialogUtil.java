package com.evveza.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * A blocking loading indicator per activity and tag. showLoading while one with the same tag is
 * already shown on that activity does nothing; hideLoading dismisses and forgets it.
 */
public class LoadingDialogUtil {

    public static final String REWARD_LOADING = "reward_loading";

    private static final Map<String, Dialog> dialogs = new HashMap<>();

    private static String key(Activity activity, String tag) {
        return System.identityHashCode(activity) + "_" + tag;
    }

    public static void showLoading(Activity activity, String tag, boolean isNight) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String key = key(activity, tag);
        Dialog old = dialogs.get(key);
        if (old != null && old.isShowing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout box = new FrameLayout(activity);
        int padding = ScreenUtils.dpToPxInt(activity, 20);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtils.dpToPx(activity, 8));
        bg.setColor(isNight ? Color.parseColor("#CC222222") : Color.parseColor("#CC000000"));
        box.setBackground(bg);
        ProgressBar progressBar = new ProgressBar(activity);
        box.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogs.put(key, dialog);
        dialog.show();
    }

    public static void hideLoading(Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        Dialog dialog = dialogs.remove(key(activity, tag));
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
