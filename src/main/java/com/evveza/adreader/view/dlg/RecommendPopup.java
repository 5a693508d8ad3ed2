package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;

/**
 * The shelf's recommendation strip, floating over the bottom of the home screen: a tap opens the
 * recommended book's page through the listener and closes the strip; × only closes it.
 */
public class RecommendPopup extends PopupWindow {

    public interface OnRecommendClickListener {
        void onClick(BookShelfRecommend.ShelfPopup.PopupBook item);
    }

    private RecommendPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(false);
    }

    /**
     * Builds the strip for item and shows it as soon as the screen's window is there. Null when
     * the activity is going away or there is nothing to recommend.
     */
    public static RecommendPopup create(Activity activity, BookShelfRecommend.ShelfPopup.PopupBook item,
                                        OnRecommendClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || item == null) {
            return null;
        }
        RecommendPopup popup = new RecommendPopup(activity);
        popup.setContentView(popup.buildContent(activity, item, listener));
        View decor = activity.getWindow().getDecorView();
        // A strip built before the window is attached is shown once it is.
        decor.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed() || decor.getWindowToken() == null) {
                return;
            }
            popup.showAtLocation(decor, Gravity.BOTTOM, 0, DialogViews.dp(activity, 64));
        });
        return popup;
    }

    private View buildContent(Context context, BookShelfRecommend.ShelfPopup.PopupBook item,
                              OnRecommendClickListener listener) {
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DialogViews.dp(context, 12);
        strip.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6333333"));
        bg.setCornerRadius(DialogViews.dp(context, 8));
        strip.setBackground(bg);

        TextView text = new TextView(context);
        text.setText("书友都在看，为你推荐一本好书");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        strip.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView go = DialogViews.button(context, "去看看", true);
        go.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        go.setPadding(padding, 0, padding, 0);
        strip.addView(go, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DialogViews.dp(context, 30)));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setPadding(padding, 0, 0, 0);
        close.setOnClickListener(v -> dismiss());
        strip.addView(close);

        View.OnClickListener open = v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(item);
            }
        };
        strip.setOnClickListener(open);
        go.setOnClickListener(open);

        LinearLayout root = new LinearLayout(context);
        int margin = DialogViews.dp(context, 12);
        root.setPadding(margin, 0, margin, 0);
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
