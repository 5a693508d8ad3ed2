package com.evveza.ad.reader.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.evveza.common.YYUtils;

/**
 * 阅读页章末“看视频免广告”文字链。
 * The text tells how long a reward video frees the reader from ads and how many videos are
 * left today; the host handles the tap. While animated the text pulses until stop().
 */
public class RewardTipView extends FrameLayout {
    private static final int ACCENT_COLOR = 0xFFF26F2A;

    private TextView tipText;
    private ObjectAnimator pulse;

    public RewardTipView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RewardTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(ACCENT_COLOR);
        int h = YYUtils.dip2px(context, 16);
        int v = YYUtils.dip2px(context, 10);
        tipText.setPadding(h, v, h, v);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setColor(Color.WHITE);
    }

    /**
     * @param remainingTimes 今日剩余可看次数
     * @param seconds        看一次视频免广告的时长，秒
     */
    public void setRewardInfo(int remainingTimes, int seconds) {
        tipText.setText("看视频免" + (seconds / 60) + "分钟广告（今日剩余" + remainingTimes + "次）");
    }

    /**
     * Takes the page colour: the tip gets a rounded background a little darker than a light page
     * or a little lighter than a dark one, with a stroke in the accent colour.
     */
    public void setColor(int pageColor) {
        boolean dark = ColorUtils.calculateLuminance(pageColor | 0xFF000000) < 0.5;
        int fill = ColorUtils.blendARGB(pageColor | 0xFF000000, dark ? Color.WHITE : Color.BLACK, 0.06f);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(YYUtils.dip2px(getContext(), 20));
        bg.setColor(fill);
        bg.setStroke(YYUtils.dip2px(getContext(), 1), ACCENT_COLOR);
        tipText.setBackground(bg);
    }

    public void setAnimated(boolean animated) {
        if (animated) {
            startPulse();
        } else {
            stop();
        }
    }

    private void startPulse() {
        if (pulse != null && pulse.isRunning()) {
            return;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.06f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.06f, 1f);
        pulse = ObjectAnimator.ofPropertyValuesHolder(tipText, scaleX, scaleY);
        pulse.setDuration(1200);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    /**
     * Stops the pulse and puts the text back to its size; setAnimated(true) starts it again.
     */
    public void stop() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        tipText.setScaleX(1f);
        tipText.setScaleY(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
