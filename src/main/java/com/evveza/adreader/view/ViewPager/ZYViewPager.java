package com.evveza.adreader.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager inside a side drawer. It keeps horizontal swipes for itself while it has a page in
 * the swipe's direction; a swipe past its edge is left to the drawer, which closes on it.
 */
public class ZYViewPager extends ViewPager {

    private final int touchSlop;
    private float downX;
    private float downY;

    public ZYViewPager(Context context) {
        this(context, null);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (parent != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // dx < 0 moves toward the next page, dx > 0 toward the previous one.
                    boolean hasPage = canScrollHorizontally(dx < 0 ? 1 : -1);
                    parent.requestDisallowInterceptTouchEvent(hasPage);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
