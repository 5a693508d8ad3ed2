/*
 * A rounded FrameLayout that the user can drag inside its parent by watching touches in
 * onInterceptTouchEvent, then pulls it horizontally to the left or right margin on release. After
 * attachment, a posted task computes the drag limits maxX and maxY from the parent's size.
 * ACTION_DOWN records the offset from finger to view, and ACTION_MOVE keeps that offset while
 * clamping the view to the margins. The movement summed since the down decides whether the release
 * is consumed as a drag or left for the children as a tap.
 */
package com.evveza.ad.floatad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DraggableFloatView extends FrameLayout {
    private float downOffsetX;
    private float downOffsetY;
    /**
     * Largest x and y the view may take; they stay 0 until the runnable posted in
     * onAttachedToWindow has run.
     */
    private int maxX;
    private int maxY;
    private int margin;
    /**
     * Distance in pixels, scaled for screen density, that the finger may travel before the gesture
     * stops counting as a tap.
     */
    private final int touchSlop;

    /**
     * Sums of absolute per-event distances since the last ACTION_DOWN, so back-and-forth wiggling
     * still adds up toward touchSlop.
     */
    private float totalMoveX;
    private float totalMoveY;

    public DraggableFloatView(Context context, int margin) {
        super(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10.f);
        // The corner radius is in pixels; on API 21 and later the rounded background becomes the
        // outline that clips the children.
        this.setBackgroundDrawable(gradientDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
        this.margin = margin;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so it runs after layout, when the parent's and this view's sizes are measured; at
        // attach time they can still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) DraggableFloatView.this.getParent();
                if (parent == null) {
                    return;
                }
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                // For example, parent height 1080, view height 480 and margin 18 give maxY = 582,
                // so the bottom edge stops 18 px from the parent's bottom.
                maxY = parentHeight - getHeight() - margin;
                maxX = parentWidth - getWidth() - margin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                // The view position minus the raw finger position; adding it back on each move
                // keeps the same point of the view under the finger.
                downOffsetX = getX() - event.getRawX();
                downOffsetY = getY() - event.getRawY();
                totalMoveX = totalMoveY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // ACTION_MOVE reaches this method only while a child is handling the gesture,
                // because ViewGroup stops calling onInterceptTouchEvent when no child took the
                // down.
                float x = event.getRawX() + downOffsetX;
                float y = event.getRawY() + downOffsetY;
                // Distance is measured before clamping, so pushing against an edge still counts
                // toward the drag threshold.
                totalMoveX += Math.abs(x - getX());
                totalMoveY += Math.abs(y - getY());
                // Clamps to the range [margin, maxX]; for example, x = -40 with margin 18 becomes
                // 18.
                x = (x < margin) ? margin : ((x > maxX) ? maxX : x);
                y = (y < margin) ? margin : ((y > maxY) ? maxY : y);
                // A zero duration makes each move apply at once rather than animating.
                animate().x(x).y(y).setDuration(0).start();
                break;
            }
            case MotionEvent.ACTION_UP:{
                // 松手后吸附到左侧或右侧边缘
                float x = (event.getRawX() + downOffsetX) * 2;
                // The doubled x is compared with maxX, so the view goes right once its left edge
                // passes half of maxX: with maxX 600, an x of 350 doubles to 700 and goes to 600,
                // while an x of 250 doubles to 500 and goes to margin.
                float toX = (x > maxX) ? maxX : margin;
                animate().x(toX).setDuration(0).start();
                // 移动距离超过阈值时拦截，不当作点击
                if (totalMoveX > touchSlop || totalMoveY > touchSlop) {
                    return true;
                }
                break;
            }
        }
        // Returning the default ViewGroup result lets the children keep receiving this gesture.
        return super.onInterceptTouchEvent(event);
    }
}
