package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.display.personal.data.PersonalPageData;

/**
 * A row of the personal page's list: optional icon, title, a grey subtitle to the right, a red
 * dot and an arrow.
 */
public class PersonListCellView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final ImageView dotView;

    public PersonListCellView(Context context) {
        this(context, null);
    }

    public PersonListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (50 * density));
        int padding = (int) (16 * density);
        setPadding(padding, 0, padding, 0);
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams((int) (20 * density), (int) (20 * density));
        iconParams.rightMargin = (int) (10 * density);
        addView(iconView, iconParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setSingleLine(true);
        addView(subTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dotView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FD454A"));
        dotView.setImageDrawable(dot);
        dotView.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (7 * density), (int) (7 * density));
        dotParams.leftMargin = (int) (6 * density);
        addView(dotView, dotParams);

        TextView arrowView = new TextView(context);
        arrowView.setText("\u203A");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        arrowView.setTextColor(Color.parseColor("#CCCCCC"));
        LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = (int) (6 * density);
        addView(arrowView, arrowParams);
    }

    public void setDrawableStart(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * An empty subtitle hides it.
     */
    public void setTitle(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setDotVisibility(int visibility) {
        dotView.setVisibility(visibility);
    }

    /**
     * A feed row: a tap runs onClick.
     */
    public void bindItem(PersonalPageData.MatrixSection.FeedSection.FeedItem item, Runnable onClick) {
        setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
    }
}
