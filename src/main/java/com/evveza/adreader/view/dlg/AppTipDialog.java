/*
 * Confirmation dialog built through newInstance, which packs the tip text, both button labels and
 * a rotation into the arguments bundle. onViewCreated reads these back, bolds and darkens the
 * first 《...》 span of the tip, and applies the labels. Cancel, confirm and close each call their
 * listener method first and then dismiss. Back presses and outside touches also close the dialog,
 * but they go through none of those handlers.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.dialog.BaseDialog;

public class AppTipDialog extends BaseDialog {

    /**
     * Optional and kept only in this field, not in the arguments bundle; every click handler
     * checks it for null, so a click still dismisses when no listener was set.
     */
    private AppTipListener listener;

    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
        dismiss();
    }

    /**
     * Values travel in the arguments bundle rather than in fields, and onViewCreated reads them
     * back under the same four keys.
     */
    public static AppTipDialog newInstance(String tip, String cancel, String confirm, int rotate) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_TIP", tip);
        bundle.putString("DIALOG_CANCEL_VALUE", cancel);
        bundle.putString("DIALOG_CONFIRM_VALUE", confirm);
        bundle.putInt("DIALOG_ROTATE", rotate);
        AppTipDialog dialog = new AppTipDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    public void setListener(@NonNull AppTipListener listener) {
        this.listener = listener;
    }

    @Override
    public int getResId() {
        return R.layout.module_dialog_app_tip_new;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Back presses and outside touches close the dialog without passing through onCancelClick
        // or onCloseClick, so the listener is not told.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_app_tip_new, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // These defaults apply only when no arguments bundle exists; a bundle that lacks a key
        // yields a null string or a rotate of 0.
        String tip = "";
        String cancel = "";
        String confirm = "";
        int rotate = 0;
        if (bundle != null) {
            tip = bundle.getString("DIALOG_TIP");
            cancel = bundle.getString("DIALOG_CANCEL_VALUE");
            confirm = bundle.getString("DIALOG_CONFIRM_VALUE");
            rotate = bundle.getInt("DIALOG_ROTATE");
        }

        // Rotate is in degrees, as View.setRotation takes it; a value of 0 or below leaves the
        // root view's rotation untouched.
        if (rotate > 0) {
            view.findViewById(R.id.module_dialog_app_tip).setRotation(rotate);
        }

        SpannableString spannableString = new SpannableString(tip);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // highlight the 《...》 part only when it is present
        int spanStart = tip.indexOf("《");
        int spanEnd = tip.indexOf("》") + 1;
        // Example: for tip "a《b》c", spanStart is 1 and spanEnd is 3 + 1 = 4, covering 《b》. With no
        // 》, indexOf gives -1, so spanEnd becomes 0 and the check fails. Only the first 《 and the
        // first 》 count.
        if (spanStart >= 0 && spanEnd > spanStart) {
            spannableString.setSpan(styleSpan, spanStart, spanEnd, 0);
            spannableString.setSpan(foregroundColorSpan, spanStart, spanEnd, 0);
        }
        TextView noticeView = view.findViewById(R.id.module_dialog_app_tip_notice);
        noticeView.setText(spannableString);
        TextView cancelView = view.findViewById(R.id.module_dialog_app_tip_cancel);
        // A null or empty label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }
        TextView confirmView = view.findViewById(R.id.module_dialog_app_tip_sure);
        if (!TextUtils.isEmpty(confirm)) {
            confirmView.setText(confirm);
        }
        // Fires once the texts are in place and before the click handlers are attached.
        if (listener != null) {
            listener.onViewCreate();
        }

        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // The mask is shown only when read settings exist and report night mode; it is decided
        // once here and is not updated while the dialog stays open.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            view.findViewById(R.id.module_dialog_app_tip_mask).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.module_dialog_app_tip_mask).setVisibility(View.GONE);
        }
    }

    public interface AppTipListener {

        void onCancel();

        void onConfirm();

        void onClose();

        void onViewCreate();
    }
}
