package com.evveza.adreader.view.NewUserReffle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.evveza.adreader.bean.newUserRaffle.RaffleResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The new user's raffle wheel: the prizes in wheel order, one sector each, the first starting
 * clockwise from the pointer at the top. startSpin turns it until the draw's answer is in;
 * rotateToPrize then slows it down onto the prize's sector and tells the end listener. The draw's
 * result is kept here for whoever shows it afterwards.
 */
public class NewUserRaffleView extends View {

    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFE7C2"), Color.parseColor("#FFF6E6")};
    private static final long TURN_MS = 800L;

    private final List<RaffleResult.Prize> prizes = new ArrayList<>();
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelRect = new RectF();
    private final Path pointerPath = new Path();

    private RaffleResult raffleResult;
    private float wheelRotation;
    private ValueAnimator animator;
    private Runnable rotateEndListener;

    public NewUserRaffleView(Context context) {
        this(context, null);
    }

    public NewUserRaffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#A0522D"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        pointerPaint.setColor(Color.parseColor("#EB5050"));
    }

    public void setPrizes(List<RaffleResult.Prize> list) {
        prizes.clear();
        if (list != null) {
            prizes.addAll(list);
        }
        invalidate();
    }

    public RaffleResult getRaffleResult() {
        return raffleResult;
    }

    public void setRaffleResult(RaffleResult raffleResult) {
        this.raffleResult = raffleResult;
    }

    /**
     * Runs once the wheel has stopped on a prize.
     */
    public void setRotateEndListener(Runnable listener) {
        this.rotateEndListener = listener;
    }

    public boolean isSpinning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Turns the wheel at a steady speed until rotateToPrize.
     */
    public void startSpin() {
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(TURN_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        final float start = wheelRotation;
        animator.addUpdateListener(a -> setWheelRotation(start + (float) a.getAnimatedValue()));
        animator.start();
    }

    /**
     * Slows the wheel down over two more turns onto the middle of the prize at index (wheel
     * order), then tells the end listener.
     */
    public void rotateToPrize(int index) {
        stopAnimator();
        float target = 0f;
        if (!prizes.isEmpty()) {
            float sweep = 360f / prizes.size();
            int sector = ((index % prizes.size()) + prizes.size()) % prizes.size();
            // The pointer is at the sector's middle when the wheel has turned back by that much.
            target = 360f - (sector * sweep + sweep / 2f);
        }
        float current = ((wheelRotation % 360f) + 360f) % 360f;
        float delta = ((target - current) % 360f + 360f) % 360f;
        final float from = wheelRotation;
        final float to = wheelRotation + 720f + delta;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(3000L);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(a -> setWheelRotation((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && rotateEndListener != null) {
                    rotateEndListener.run();
                }
            }
        });
        animator.start();
    }

    private void setWheelRotation(float rotation) {
        wheelRotation = rotation;
        invalidate();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - size * 0.04f;
        wheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = prizes.size();
        if (count > 0) {
            float sweep = 360f / count;
            canvas.save();
            canvas.rotate(wheelRotation, cx, cy);
            for (int i = 0; i < count; i++) {
                // -90: the first sector starts at the top, under the pointer.
                float startAngle = -90f + i * sweep;
                sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
                canvas.drawArc(wheelRect, startAngle, sweep, true, sectorPaint);
                String name = prizes.get(i).getName() == null ? "" : prizes.get(i).getName();
                canvas.save();
                canvas.rotate(i * sweep + sweep / 2f, cx, cy);
                canvas.drawText(name, cx, cy - radius * 0.65f, textPaint);
                canvas.restore();
            }
            canvas.restore();
        }
        // The pointer stays put at the top.
        float half = size * 0.05f;
        pointerPath.reset();
        pointerPath.moveTo(cx - half, cy - radius - half);
        pointerPath.lineTo(cx + half, cy - radius - half);
        pointerPath.lineTo(cx, cy - radius + half * 1.5f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }
}
