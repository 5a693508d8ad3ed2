package com.evveza.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are clipped to a rounded rectangle. Subclasses set
 * mRadius (px) and turn clipping on with isClipBackground; with clipping off it draws as a plain
 * RelativeLayout.
 */
public class RoundRelativeLayout extends RelativeLayout {

    protected float mRadius;

    protected boolean isClipBackground;

    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isClipBackground && mRadius > 0) {
            int save = canvas.save();
            canvas.clipPath(buildClipPath());
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isClipBackground && mRadius > 0) {
            int save = canvas.save();
            canvas.clipPath(buildClipPath());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    private Path buildClipPath() {
        mClipPath.reset();
        mClipRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
        return mClipPath;
    }
}
