package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The parts the code-built dialogs of this package share: a white rounded card, its title and
 * message lines, and a row of buttons (the primary one filled red).
 */
final class DialogViews {

    static final int COLOR_PRIMARY = Color.parseColor("#EB5050");

    private DialogViews() {
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A plain window without title, whose own background is see-through so the card's corners
     * show. Call before setContentView.
     */
    static void plainWindow(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static void transparentBackground(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    static LinearLayout card(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 24);
        root.setPadding(padding, padding, padding, dp(context, 16));
        root.setMinimumWidth(dp(context, 280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);
        return root;
    }

    static TextView title(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setTextColor(Color.parseColor("#222222"));
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static TextView message(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#666666"));
        view.setGravity(Gravity.CENTER);
        view.setLineSpacing(0, 1.2f);
        return view;
    }

    /**
     * Adds child under the views already in parent, topMargin dp below them, full width.
     */
    static void addBelow(LinearLayout parent, View child, int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(parent.getContext(), topMarginDp);
        parent.addView(child, params);
    }

    static TextView button(Context context, CharSequence text, boolean primary) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(context, 20));
        if (primary) {
            bg.setColor(COLOR_PRIMARY);
            view.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.parseColor("#F2F2F2"));
            view.setTextColor(Color.parseColor("#666666"));
        }
        view.setBackground(bg);
        return view;
    }

    /**
     * The buttons side by side, sharing the width, 40dp high, under the card's content.
     */
    static LinearLayout buttonRow(LinearLayout card, View... buttons) {
        Context context = card.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 40), 1f);
            if (i > 0) {
                params.leftMargin = dp(context, 12);
            }
            row.addView(buttons[i], params);
        }
        addBelow(card, row, 20);
        return row;
    }

    /**
     * A small "×" at the card's top right; the card keeps its content below.
     */
    static TextView closeMark(Context context) {
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(Color.parseColor("#999999"));
        close.setGravity(Gravity.END);
        return close;
    }
}
