package com.evveza.ad.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.YYUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 阅读页章末“看视频提现”条：上方一行提示，下方每档金额一格。
 * Each cell shows its amount and what a tap does in its state (0 locked, 1 watch a video, 2
 * withdraw, 3 withdrawn); a tap hands RewardWithdrawItem(index, state) to the listener, which
 * decides what to do with it.
 */
public class RewardWithdrawView extends LinearLayout {
    private static final int DEFAULT_TIP_COLOR = 0xFFF26F2A;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    private TextView tipsView;
    private LinearLayout itemRow;
    private WithdrawItemCallback callback;
    private final List<Integer> amounts = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private final List<TextView> amountViews = new ArrayList<>();
    private final List<TextView> buttonViews = new ArrayList<>();
    private int tipColor = DEFAULT_TIP_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int pageType;
    private boolean night;

    public RewardWithdrawView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RewardWithdrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int padding = YYUtils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextColor(tipColor);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        itemRow = new LinearLayout(context);
        itemRow.setOrientation(HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = YYUtils.dip2px(context, 12);
        addView(itemRow, rowParams);
        applyBackground();
    }

    public void setOnWithdrawItemClickListener(WithdrawItemCallback callback) {
        this.callback = callback;
    }

    /**
     * One cell per amount (in fen, 150 shows as 1.50元). A null list clears the cells.
     */
    public void setAmounts(List<Integer> amounts) {
        this.amounts.clear();
        if (amounts != null) {
            this.amounts.addAll(amounts);
        }
        buildItems();
    }

    /**
     * States by cell index; a cell without a state counts as locked.
     */
    public void setItemStates(List<Integer> states) {
        this.states.clear();
        if (states != null) {
            this.states.addAll(states);
        }
        refreshItems();
    }

    public void setRewardTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    /**
     * tipColor colours the tip line and the amounts, textColor the cell labels; 0 keeps the
     * default colour. Night and page type 5 get the dark cell background.
     */
    public void updateTheme(int pageType, int textColor, int tipColor, boolean night) {
        this.pageType = pageType;
        this.night = night;
        this.textColor = textColor != 0 ? textColor : DEFAULT_TEXT_COLOR;
        this.tipColor = tipColor != 0 ? tipColor : DEFAULT_TIP_COLOR;
        tipsView.setTextColor(this.tipColor);
        applyBackground();
        refreshItems();
    }

    private boolean isDark() {
        return night || pageType == 5;
    }

    private void applyBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(YYUtils.dip2px(getContext(), 8));
        bg.setColor(isDark() ? 0x14FFFFFF : 0x0F000000);
        setBackground(bg);
    }

    private void buildItems() {
        itemRow.removeAllViews();
        amountViews.clear();
        buttonViews.clear();
        Context context = getContext();
        int gap = YYUtils.dip2px(context, 6);
        for (int i = 0; i < amounts.size(); i++) {
            final int index = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int cellPadding = YYUtils.dip2px(context, 10);
            cell.setPadding(0, cellPadding, 0, cellPadding);
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            cellParams.leftMargin = i == 0 ? 0 : gap;
            itemRow.addView(cell, cellParams);

            TextView amountView = new TextView(context);
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            amountView.setTypeface(Typeface.DEFAULT_BOLD);
            amountView.setGravity(Gravity.CENTER);
            amountView.setText(String.format(Locale.CHINA, "%.2f元", amounts.get(i) / 100.0f));
            cell.addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView buttonView = new TextView(context);
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            buttonView.setGravity(Gravity.CENTER);
            int h = YYUtils.dip2px(context, 10);
            int v = YYUtils.dip2px(context, 4);
            buttonView.setPadding(h, v, h, v);
            LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = YYUtils.dip2px(context, 8);
            cell.addView(buttonView, buttonParams);

            cell.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onWithdraw(new RewardWithdrawItem(index, getState(index)));
                }
            });
            amountViews.add(amountView);
            buttonViews.add(buttonView);
        }
        refreshItems();
    }

    private int getState(int index) {
        return index < states.size() && states.get(index) != null ? states.get(index) : 0;
    }

    private void refreshItems() {
        for (int i = 0; i < buttonViews.size(); i++) {
            int state = getState(i);
            TextView buttonView = buttonViews.get(i);
            TextView amountView = amountViews.get(i);
            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setCornerRadius(YYUtils.dip2px(getContext(), 12));
            switch (state) {
                case 1:
                    buttonView.setText("看视频提现");
                    buttonBg.setColor(tipColor);
                    buttonView.setTextColor(Color.WHITE);
                    break;
                case 2:
                    buttonView.setText("立即提现");
                    buttonBg.setColor(tipColor);
                    buttonView.setTextColor(Color.WHITE);
                    break;
                case 3:
                    buttonView.setText("已提现");
                    buttonBg.setColor(Color.TRANSPARENT);
                    buttonBg.setStroke(1, textColor);
                    buttonView.setTextColor(textColor);
                    break;
                default:
                    buttonView.setText("待解锁");
                    buttonBg.setColor(Color.TRANSPARENT);
                    buttonBg.setStroke(1, textColor);
                    buttonView.setTextColor(textColor);
                    break;
            }
            buttonView.setBackground(buttonBg);
            amountView.setTextColor(tipColor);
            // Withdrawn and locked cells are dimmed; they still report taps.
            float alpha = state == 1 || state == 2 ? 1f : 0.5f;
            amountView.setAlpha(alpha);
            buttonView.setAlpha(alpha);
        }
    }
}
