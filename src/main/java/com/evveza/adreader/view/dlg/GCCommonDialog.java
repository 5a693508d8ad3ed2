package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The game center's notice that the real-name check went through, with one confirm button that
 * goes to the callback (which closes it).
 */
public class GCCommonDialog extends Dialog {

    public interface Callback {
        void onConfirm(Dialog dialog);
    }

    private Callback callback;

    public GCCommonDialog(Context context) {
        super(context);
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
    }

    public GCCommonDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "认证成功"));
        DialogViews.addBelow(card, DialogViews.message(context, "您已完成实名认证，可以正常游戏啦"), 14);
        TextView confirm = DialogViews.button(context, "我知道了", true);
        confirm.setOnClickListener(v -> {
            // Without a callback the button still closes the dialog.
            if (callback != null) {
                callback.onConfirm(this);
            } else {
                dismiss();
            }
        });
        DialogViews.buttonRow(card, confirm);
        return card;
    }
}
