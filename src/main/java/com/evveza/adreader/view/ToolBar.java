package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.Map;

/**
 * One button of a tool bar (the main tabs, the reader menu's bottom row): an icon above a label,
 * with a red dot and a notice badge in its top right corner. The icon and label come from the
 * layout's android:src and android:text (a selector icon follows setChecked), or from a tab
 * config's pictures and description. A tab given setTrackInfo reports its clicks.
 */
public class ToolBar extends FrameLayout {

    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView redDotView;
    private final TextView noticeView;
    private final ViewBiTracker tracker = new ViewBiTracker();

    private AppBasicInfo.TabConfListBean tabConfig;
    /**
     * Animation file in the assets played when the tab gets checked.
     */
    private String lottieFileName;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        int iconSize = (int) (24 * density);
        column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (2 * density);
        column.addView(textView, textParams);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        redDotView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FD454A"));
        redDotView.setImageDrawable(dot);
        redDotView.setVisibility(GONE);
        int dotSize = (int) (7 * density);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = (int) (14 * density);
        dotParams.topMargin = (int) (4 * density);
        addView(redDotView, dotParams);

        noticeView = new TextView(context);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        noticeView.setTextColor(Color.WHITE);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(8 * density);
        badge.setColor(Color.parseColor("#FD454A"));
        noticeView.setBackground(badge);
        noticeView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        noticeView.setVisibility(GONE);
        LayoutParams noticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        noticeParams.leftMargin = (int) (24 * density);
        addView(noticeView, noticeParams);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
            Drawable icon = ta.getDrawable(1);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            CharSequence text = ta.getText(2);
            if (text != null) {
                textView.setText(text);
            }
            ColorStateList colors = ta.getColorStateList(0);
            if (colors != null) {
                textView.setTextColor(colors);
            }
            ta.recycle();
        }
        setClickable(true);
    }

    public ToolBar withTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ToolBar withIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public ToolBar withText(int resId) {
        textView.setText(resId);
        return this;
    }

    /**
     * The click event this tab reports.
     */
    public void setTrackInfo(String key, int id, String preTrace, Map<String, String> extras) {
        tracker.set(key, id, preTrace, extras);
    }

    @Override
    public boolean performClick() {
        tracker.reportClick();
        return super.performClick();
    }

    public void setLottieFileName(String fileName) {
        this.lottieFileName = fileName;
    }

    /**
     * A server-configured tab: its description as the label, its pictures as the normal and the
     * checked icon, and its own animation or else defaultLottie.
     */
    public void setConfigLottie(AppBasicInfo.TabConfListBean config, String defaultLottie) {
        this.tabConfig = config;
        if (config == null) {
            lottieFileName = defaultLottie;
            return;
        }
        lottieFileName = TextUtils.isEmpty(config.lottieFile) ? defaultLottie : config.lottieFile;
        if (!TextUtils.isEmpty(config.description)) {
            textView.setText(config.description);
        }
        loadConfigIcon();
    }

    private void loadConfigIcon() {
        if (tabConfig == null) {
            return;
        }
        String url = isSelected() && !TextUtils.isEmpty(tabConfig.focusImageUrl)
                ? tabConfig.focusImageUrl : tabConfig.imageUrl;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).load(url).into(iconView);
        }
    }

    /**
     * Checked is shown as the selected state, which the icon and label selectors follow.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
        loadConfigIcon();
    }

    public void setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }

    public void setNoticeVisiblity(int visibility) {
        noticeView.setVisibility(visibility);
    }

    /**
     * Hides the notice badge, e.g. when the page comes back to the front.
     */
    public void resetNotice() {
        noticeView.setVisibility(GONE);
    }

    /**
     * The tab was opened: its notice badge and red dot are done with.
     */
    public void clearNotice() {
        noticeView.setVisibility(GONE);
        redDotView.setVisibility(GONE);
    }
}
