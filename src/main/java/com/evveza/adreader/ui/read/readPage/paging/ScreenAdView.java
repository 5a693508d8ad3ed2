/*
 * Ad container that lets touches pass to its children until a drag moves farther than 30 pixels
 * along the configured axis, then takes over the gesture. Whether it intercepts at all is decided
 * by the ConfigListener, and each down event is also handed to the TouchEventListener.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

//广告容器，滑动距离超过阈值时拦截滑动事件
public class ScreenAdView extends FrameLayout {

    TouchEventListener touchListener;
    ConfigListener configListener;

    float downX = 0f;
    float downY = 0f;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no config listener, or with interception turned off, every event goes to the
        // children untouched.
        if (null == configListener) {
            return false;
        }

        if (!configListener.isInterceptEnabled()) {
            return false;
        }

        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float l = Math.abs(currentX - downX);
                if (configListener.isVerticalSlide()) {
                    l = Math.abs(currentY - downY);
                }
                // Distance is in raw MotionEvent pixels; for example, a down at x=100 and a move
                // to x=135 give 35 > 30, so true is returned, Android sends the children a cancel
                // and routes the rest of the gesture to this view's onTouchEvent.
                if (l > 30) {
                    return true;
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The touch listener must be set whenever interception is enabled, since it
                // receives every down event here; returning false still lets the children get the
                // down.
                touchListener.dispatchTouch(event);
                return false;
        }
        // Any other action, including multi-pointer actions that getAction packs with a pointer
        // index, is never intercepted.
        return false;
    }

    public interface TouchEventListener {
        boolean dispatchTouch(MotionEvent e);
    }

    public interface ConfigListener {
        boolean isInterceptEnabled();
        boolean isAdClickable();
        boolean isVerticalSlide();
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public ScreenAdView(Context context) {
        this(context, null);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
