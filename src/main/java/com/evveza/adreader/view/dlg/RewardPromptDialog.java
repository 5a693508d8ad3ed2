package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.common.ClickUtil;

/**
 * Offers today's page turning for a reward video. Confirm leaves the dialog up while the video
 * plays: whoever shows it closes it once the reward has come, and it stays for another try
 * otherwise. × closes it and tells the listener.
 */
public class RewardPromptDialog extends BaseDialog {

    public interface ActionListener {
        void onConfirm(RewardPromptDialog dialog);

        void onClose();
    }

    private ActionListener listener;

    public static RewardPromptDialog newInstance(ActionListener listener) {
        RewardPromptDialog dialog = new RewardPromptDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int getResId() {
        // Unused: the content is built in onCreateView.
        return 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogViews.plainWindow(dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout card = DialogViews.card(context);
        TextView close = DialogViews.closeMark(context);
        close.setOnClickListener(v -> {
            dismissSafely();
            if (listener != null) {
                listener.onClose();
            }
        });
        card.addView(close);
        card.addView(DialogViews.title(context, "开启今日翻页功能"));
        DialogViews.addBelow(card, DialogViews.message(context, "观看一段视频，即可开启今日翻页功能"), 12);
        TextView confirm = DialogViews.button(context, "看视频开启", true);
        confirm.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
        DialogViews.buttonRow(card, confirm);
        return card;
    }
}
