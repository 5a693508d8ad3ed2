/*
 * Reserves space for the system status bar in one of two modes, read from attribute 0 of
 * R.styleable.F1. In mode 0, the default, the view measures to exactly the status bar height. In
 * mode 1 it adds that height as top padding and measures normally.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;

public class StatusBarHeightView extends LinearLayout {

    private int statusBarHeight;

    private int mode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Below KitKat the height stays 0. If the system dimension is not found, it also stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.F1);
            // Without attrs, mode stays 0.
            mode = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        if (mode == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == 0) {
            // Width follows the parent spec. Height is fixed at statusBarHeight, whatever the
            // children need.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
