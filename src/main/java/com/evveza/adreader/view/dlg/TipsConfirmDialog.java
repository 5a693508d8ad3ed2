package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.adreader.dialog2.ReadSettingManager;

/**
 * A tip with an optional title, a cancel and a confirm button. A null cancel text leaves the cancel
 * button out (a plain notice); an empty one keeps "取消", an empty confirm keeps "确定". Texts come
 * from the arguments; the listener lives only in a field, so a recreated dialog has none. Back and
 * a touch outside close it without telling the listener.
 */
public class TipsConfirmDialog extends BaseDialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        /**
         * The dialog's content is up, before any button can be pressed.
         */
        void onViewCreate();
    }

    private ConfirmListener listener;

    public static TipsConfirmDialog newInstance(String title, String tip, String cancel, String confirm, int rotate) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_TITLE", title);
        bundle.putString("DIALOG_TIP", tip);
        bundle.putString("DIALOG_CANCEL_VALUE", cancel);
        bundle.putString("DIALOG_CONFIRM_VALUE", confirm);
        bundle.putInt("DIALOG_ROTATE", rotate);
        TipsConfirmDialog dialog = new TipsConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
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
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        String title = bundle.getString("DIALOG_TITLE");
        String tip = bundle.getString("DIALOG_TIP");
        String cancel = bundle.getString("DIALOG_CANCEL_VALUE");
        String confirm = bundle.getString("DIALOG_CONFIRM_VALUE");
        int rotate = bundle.getInt("DIALOG_ROTATE");

        LinearLayout card = DialogViews.card(context);
        if (!TextUtils.isEmpty(title)) {
            card.addView(DialogViews.title(context, title));
        }
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = DialogViews.message(context, tip);
            if (TextUtils.isEmpty(title)) {
                tipView.setTextSize(16);
                tipView.setTextColor(Color.parseColor("#333333"));
                card.addView(tipView);
            } else {
                DialogViews.addBelow(card, tipView, 12);
            }
        }
        TextView confirmView = DialogViews.button(context, TextUtils.isEmpty(confirm) ? "确定" : confirm, true);
        confirmView.setOnClickListener(this::onConfirmClick);
        if (cancel == null) {
            DialogViews.buttonRow(card, confirmView);
        } else {
            TextView cancelView = DialogViews.button(context, TextUtils.isEmpty(cancel) ? "取消" : cancel, false);
            cancelView.setOnClickListener(this::onCancelClick);
            DialogViews.buttonRow(card, cancelView, confirmView);
        }
        if (rotate > 0) {
            // Degrees; the whole card turns.
            card.setRotation(rotate);
        }

        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, cardParams);
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo != null && settingInfo.isNight()) {
            // 夜间模式下叠加一层半透明遮罩
            View mask = new View(context);
            mask.setBackgroundColor(0x50000000);
            root.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreate();
        }
    }

    private void onConfirmClick(View view) {
        dismissSafely();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClick(View view) {
        dismissSafely();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
