package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.adreader.view.ToastUtils2;

/**
 * The game center's real-name form: name and ID card number. Confirm hands both, trimmed, to the
 * callback once neither is empty; the callback closes the dialog.
 */
public class GCAuthRealNameDialog extends Dialog {

    public interface RealNameCallback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog, String username, String idcard);
    }

    private RealNameCallback callback;
    private EditText nameInput;
    private EditText idCardInput;

    public GCAuthRealNameDialog(Context context) {
        super(context);
        DialogViews.plainWindow(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
    }

    public GCAuthRealNameDialog setCallback(RealNameCallback callback) {
        this.callback = callback;
        return this;
    }

    private EditText input(Context context, String hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DialogViews.dp(context, 10);
        input.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F5F5F5"));
        bg.setCornerRadius(DialogViews.dp(context, 6));
        input.setBackground(bg);
        return input;
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "实名认证"));
        DialogViews.addBelow(card, DialogViews.message(context, "根据国家相关规定，游戏用户需进行实名认证"), 10);
        nameInput = input(context, "请输入真实姓名");
        DialogViews.addBelow(card, nameInput, 14);
        idCardInput = input(context, "请输入身份证号");
        idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
        DialogViews.addBelow(card, idCardInput, 10);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(this);
            } else {
                dismiss();
            }
        });
        TextView confirm = DialogViews.button(context, "提交认证", true);
        confirm.setOnClickListener(v -> onConfirmClick());
        DialogViews.buttonRow(card, cancel, confirm);
        return card;
    }

    private void onConfirmClick() {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(getContext(), "请输入真实姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils2.show(getContext(), "请输入身份证号", Toast.LENGTH_SHORT);
            return;
        }
        if (callback != null) {
            callback.onConfirm(this, name, idCard);
        } else {
            dismiss();
        }
    }
}
