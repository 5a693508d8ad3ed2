package com.evveza.adreader.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a banner, one per page; the current page's dot is drawn wider and brighter.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dotSize;
    private final float currentWidth;
    private final float gap;
    private int count;
    private int current;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 5 * density;
        currentWidth = 10 * density;
        gap = 4 * density;
    }

    /**
     * One dot per page; a single page or none shows no dots.
     */
    public void setIndicatorCount(int count) {
        this.count = count;
        if (current >= count) {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndicator(int position) {
        if (count <= 0) {
            return;
        }
        current = ((position % count) + count) % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count <= 1 ? 0 : (int) (currentWidth + (count - 1) * (dotSize + gap));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float total = currentWidth + (count - 1) * (dotSize + gap);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - dotSize) / 2f;
        for (int i = 0; i < count; i++) {
            float width = i == current ? currentWidth : dotSize;
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            rect.set(x, top, x + width, top + dotSize);
            canvas.drawRoundRect(rect, dotSize / 2f, dotSize / 2f, paint);
            x += width + gap;
        }
    }
}
