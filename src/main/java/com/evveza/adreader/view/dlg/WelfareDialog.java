package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.util.RaffleDialogManager;

/**
 * Offers to jump to the reading progress kept in the cloud shelf ("read up to chapter X on
 * another device"). It goes through RaffleDialogManager like the other pop-ups, and holds its slot
 * until it is dismissed.
 */
public class WelfareDialog extends Dialog {

    public interface WelfareListener {
        void onCancel();

        void onJump();
    }

    private final WelfareListener listener;

    private WelfareDialog(Context context, String chapterName, WelfareListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context, chapterName));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Builds the dialog and shows it when RaffleDialogManager gives it the slot; otherwise it is
     * shown later by whoever holds it. Null when the activity is going away.
     */
    public static WelfareDialog show(Activity activity, String chapterName, WelfareListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        WelfareDialog dialog = new WelfareDialog(activity, chapterName, listener);
        if (RaffleDialogManager.getInstance().tryShowDialog(dialog, activity)) {
            dialog.show();
        }
        return dialog;
    }

    private View buildContent(Context context, String chapterName) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, (int) (12 * density));
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        TextView titleView = new TextView(context);
        titleView.setText("云端阅读进度");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText("您在其他设备上已读到“" + (chapterName == null ? "" : chapterName) + "”，是否跳转到该进度？");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (14 * density);
        root.addView(messageView, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density));
        buttonsParams.topMargin = (int) (16 * density);
        root.addView(buttons, buttonsParams);

        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelView.setTextColor(Color.parseColor("#999999"));
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        TextView jumpView = new TextView(context);
        jumpView.setText("跳转");
        jumpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        jumpView.setTextColor(Color.parseColor("#EB5050"));
        jumpView.setGravity(Gravity.CENTER);
        jumpView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onJump();
            }
        });
        buttons.addView(jumpView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return root;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RaffleDialogManager.getInstance().onDialogDismissed(this);
    }
}
