/*
 * Shows the same rocking image as the sensor-driven shake view, with no sensor, tap or listener.
 * It only runs the rotation animation. Attaching builds and starts the animator, and detaching
 * cancels and drops it. When the context is a LifecycleOwner, the host's pause and resume pause
 * and resume the animation.
 */
package com.evveza.ad.reader.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evveza.ad.R;

public class ShakeViewWithoutSensor extends FrameLayout implements LifecycleObserver {
    private AppCompatImageView shakeImage;
    private ObjectAnimator rotateAnimator;

    public ShakeViewWithoutSensor(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, so the one-argument form leaves shakeImage null.
     */
    public ShakeViewWithoutSensor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.yyad_shake_view, this);
        shakeImage = findViewById(R.id.img_shake);
    }

    /**
     * Pausing keeps the animator's position, so resume continues from where it stopped instead of
     * starting over.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
        // Eight 125 ms steps over 1000 ms: the swing takes five steps and then rests at zero for
        // three, repeated 1000 more times.
        rotateAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation", 0f, -45f, 30,-15, 15,0, 0,0,0);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(1000);
        rotateAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            // Nulling the animator makes lifecycle events after detach do nothing until a new
            // animator is built on the next attach.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
    }
}
