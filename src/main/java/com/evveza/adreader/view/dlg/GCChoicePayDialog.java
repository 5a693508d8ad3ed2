package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The game center's choice of how to pay an amount: WeChat (pay type 1) or Alipay (pay type 2).
 * Confirm hands the chosen type to the callback, which closes the dialog and starts the payment.
 */
public class GCChoicePayDialog extends Dialog {

    public interface Callback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog, int payType);
    }

    private static final int PAY_TYPE_WECHAT = 1;
    private static final int PAY_TYPE_ALIPAY = 2;

    private Callback callback;
    private TextView amountView;
    private TextView wechatView;
    private TextView alipayView;
    private int payType = PAY_TYPE_WECHAT;

    public GCChoicePayDialog(Context context) {
        super(context);
        DialogViews.plainWindow(this);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        DialogViews.transparentBackground(this);
        setOnCancelListener(d -> {
            if (callback != null) {
                callback.onCancel(this);
            }
        });
    }

    /**
     * The amount to pay, in yuan.
     */
    public GCChoicePayDialog setAmount(int amount) {
        amountView.setText("支付金额：¥" + amount);
        return this;
    }

    public GCChoicePayDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private TextView option(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DialogViews.dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private void select(int type) {
        payType = type;
        markSelected(wechatView, type == PAY_TYPE_WECHAT);
        markSelected(alipayView, type == PAY_TYPE_ALIPAY);
    }

    private void markSelected(TextView view, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DialogViews.dp(view.getContext(), 6));
        bg.setStroke(DialogViews.dp(view.getContext(), 1),
                selected ? DialogViews.COLOR_PRIMARY : Color.parseColor("#E5E5E5"));
        view.setBackground(bg);
        view.setTextColor(selected ? DialogViews.COLOR_PRIMARY : Color.parseColor("#333333"));
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout card = DialogViews.card(context);
        card.addView(DialogViews.title(context, "选择支付方式"));
        amountView = DialogViews.message(context, "");
        DialogViews.addBelow(card, amountView, 10);
        wechatView = option(context, "微信支付");
        wechatView.setOnClickListener(v -> select(PAY_TYPE_WECHAT));
        DialogViews.addBelow(card, wechatView, 14);
        alipayView = option(context, "支付宝支付");
        alipayView.setOnClickListener(v -> select(PAY_TYPE_ALIPAY));
        DialogViews.addBelow(card, alipayView, 10);
        select(PAY_TYPE_WECHAT);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(this);
            } else {
                dismiss();
            }
        });
        TextView confirm = DialogViews.button(context, "确认支付", true);
        confirm.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(this, payType);
            } else {
                dismiss();
            }
        });
        DialogViews.buttonRow(card, cancel, confirm);
        return card;
    }
}
