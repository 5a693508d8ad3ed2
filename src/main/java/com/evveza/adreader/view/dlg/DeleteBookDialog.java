package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before the books chosen on the shelf are deleted. Only the delete button reaches the
 * listener; cancel, back and a touch outside just close the dialog.
 */
public class DeleteBookDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;

    private DeleteBookDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(true);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
    }

    /**
     * Builds the dialog; the caller shows it.
     */
    public static DeleteBookDialog create(Activity activity, OnConfirmListener listener) {
        return new DeleteBookDialog(activity, listener);
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "删除书籍"));
        DialogViews.addBelow(card, DialogViews.message(context, "确定将选中的书籍从书架删除吗？"), 14);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(v -> dismiss());
        TextView delete = DialogViews.button(context, "删除", true);
        delete.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        DialogViews.buttonRow(card, cancel, delete);
        return card;
    }
}
