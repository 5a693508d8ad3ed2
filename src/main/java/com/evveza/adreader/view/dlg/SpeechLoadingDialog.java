package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown while the speech plugin is fetched and prepared before listening starts. The user may
 * close it (× or back); the listener hears that, so a plugin that gets ready afterwards does not
 * open speech.
 */
public class SpeechLoadingDialog extends Dialog {

    public interface SpeechLoadingListener {
        void clickClose();
    }

    private final SpeechLoadingListener listener;

    private SpeechLoadingDialog(Context context, SpeechLoadingListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
        setOnCancelListener(d -> notifyClose());
    }

    /**
     * Shows the dialog at once; null when the activity is going away.
     */
    public static SpeechLoadingDialog show(Activity activity, SpeechLoadingListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        SpeechLoadingDialog dialog = new SpeechLoadingDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    private void notifyClose() {
        if (listener != null) {
            listener.clickClose();
        }
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        TextView close = DialogViews.closeMark(context);
        close.setOnClickListener(v -> {
            dismiss();
            notifyClose();
        });
        card.addView(close);
        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(progressBar, params);
        DialogViews.addBelow(card, DialogViews.message(context, "语音插件加载中，请稍候..."), 14);
        return card;
    }
}
