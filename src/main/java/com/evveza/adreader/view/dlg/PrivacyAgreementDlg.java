package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * First-launch consent to the user agreement and the privacy policy. Its two documents open from
 * links in the text; the choice comes back through onResult. The dialog can't be dismissed any
 * other way.
 */
public class PrivacyAgreementDlg extends Dialog {

    private static final int LINK_COLOR = Color.parseColor("#EB5050");

    public interface PrivacyAgreementListener {
        void clickPrivateAgreement();

        void clickUserAgreement();

        void onResult(boolean isAgree);
    }

    private final PrivacyAgreementListener listener;
    private final String title;
    private final String message;
    private final String agreeText;
    private final String disagreeText;

    protected PrivacyAgreementDlg(Context context, String title, String message, String agreeText,
                                  String disagreeText, PrivacyAgreementListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.agreeText = agreeText;
        this.disagreeText = disagreeText;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(buildContent(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static PrivacyAgreementDlg show(Activity activity, PrivacyAgreementListener listener) {
        PrivacyAgreementDlg dialog = new PrivacyAgreementDlg(activity, "用户协议与隐私政策",
                "欢迎使用！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您务必仔细阅读"
                        + "%s和%s。我们会按照上述条款收集、使用您的信息，用于为您提供阅读、书架同步和内容推荐等服务。"
                        + "如您同意，请点击“同意”开始使用我们的服务。",
                "同意", "不同意", listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private View buildContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, (int) (16 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (280 * density));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(buildMessage());
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setLineSpacing(4 * density, 1f);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (16 * density);
        root.addView(messageView, messageParams);

        TextView agreeView = new TextView(context);
        agreeView.setText(agreeText);
        agreeView.setTextColor(Color.WHITE);
        agreeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        agreeView.setGravity(Gravity.CENTER);
        GradientDrawable agreeBg = new GradientDrawable();
        agreeBg.setColor(LINK_COLOR);
        agreeBg.setCornerRadius(22 * density);
        agreeView.setBackground(agreeBg);
        agreeView.setOnClickListener(v -> choose(true));
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density));
        agreeParams.topMargin = (int) (20 * density);
        root.addView(agreeView, agreeParams);

        TextView disagreeView = new TextView(context);
        disagreeView.setText(disagreeText);
        disagreeView.setTextColor(Color.parseColor("#999999"));
        disagreeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        disagreeView.setGravity(Gravity.CENTER);
        disagreeView.setOnClickListener(v -> choose(false));
        root.addView(disagreeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        return root;
    }

    /**
     * The message with its two %s replaced by the links to the user agreement and the privacy
     * policy.
     */
    private CharSequence buildMessage() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] parts = message.split("%s", -1);
        for (int i = 0; i < parts.length; i++) {
            builder.append(parts[i]);
            if (i == 0) {
                appendLink(builder, "《用户协议》", false);
            } else if (i == 1) {
                appendLink(builder, "《隐私政策》", true);
            }
        }
        return builder;
    }

    private void appendLink(SpannableStringBuilder builder, String text, boolean privacy) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener == null) {
                    return;
                }
                if (privacy) {
                    listener.clickPrivateAgreement();
                } else {
                    listener.clickUserAgreement();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void choose(boolean agree) {
        dismiss();
        if (listener != null) {
            listener.onResult(agree);
        }
    }
}
