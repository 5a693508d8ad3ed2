package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cloud shelf holds books for this account: the user keeps either the shelf on this device
 * (it is pushed to the cloud) or the cloud's (it replaces the local one). One of the two must be
 * chosen, so neither back nor a touch outside closes it.
 */
public class CloudyShelfDialog extends Dialog {

    public interface Listener {
        void onUseLocal();

        void onUseCloud();
    }

    private final Listener listener;

    private CloudyShelfDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
    }

    /**
     * Shows the choice; null when the activity is going away.
     */
    public static CloudyShelfDialog show(Activity activity, Listener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        CloudyShelfDialog dialog = new CloudyShelfDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "同步云书架"));
        DialogViews.addBelow(card, DialogViews.message(context,
                "您的云书架中已有书籍，请选择要保留的书架。使用云书架将替换本机书架中的书籍。"), 14);
        TextView local = DialogViews.button(context, "使用本机书架", false);
        local.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onUseLocal();
            }
        });
        TextView cloud = DialogViews.button(context, "使用云书架", true);
        cloud.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onUseCloud();
            }
        });
        DialogViews.buttonRow(card, local, cloud);
        return card;
    }
}
