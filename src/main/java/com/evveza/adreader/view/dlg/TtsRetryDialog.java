package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The speech plugin could not be prepared: the user loads it again or gives up.
 */
public class TtsRetryDialog extends Dialog {

    public interface RetryCallback {
        void clickReload();

        void clickClose();
    }

    private final RetryCallback callback;

    private TtsRetryDialog(Context context, RetryCallback callback) {
        super(context);
        this.callback = callback;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
        setOnCancelListener(d -> {
            if (this.callback != null) {
                this.callback.clickClose();
            }
        });
    }

    /**
     * Shows the dialog at once; null when the activity is going away.
     */
    public static TtsRetryDialog show(Activity activity, RetryCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        TtsRetryDialog dialog = new TtsRetryDialog(activity, callback);
        dialog.show();
        return dialog;
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "插件加载失败"));
        DialogViews.addBelow(card, DialogViews.message(context, "语音插件准备失败，请检查网络后重新加载"), 14);
        TextView close = DialogViews.button(context, "关闭", false);
        close.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.clickClose();
            }
        });
        TextView reload = DialogViews.button(context, "重新加载", true);
        reload.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.clickReload();
            }
        });
        DialogViews.buttonRow(card, close, reload);
        return card;
    }
}
