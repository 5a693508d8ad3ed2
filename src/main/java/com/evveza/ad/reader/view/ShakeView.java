/*
 * Shows an image that rocks back and forth, and reports a "shake" to a listener when the view is
 * tapped (isSensor false) or when the accelerometer detects a jump (isSensor true). Attaching to a
 * window starts the rotation animator, gets the SensorManager once and registers the accelerometer
 * listener. Detaching cancels and drops the animator and unregisters the listener. When the
 * context is a LifecycleOwner, the host's pause and resume pause and resume the animator and
 * unregister and re-register the sensor. Once the sensor fires, the shaken flag stays set, so it
 * reports only once, while taps can report any number of times.
 */
package com.evveza.ad.reader.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evveza.ad.R;

//传感器可点击Shake View
public class ShakeView extends FrameLayout implements LifecycleObserver {
    private AppCompatImageView shakeImage;
    private ObjectAnimator rotateAnimator;
    private OnShakeListener shakeListener;
    private SensorManager sensorManager;

    /**
     * Limit on the change in one axis's absolute acceleration between two consecutive sensor
     * events. setSensitivity replaces it with sensitivity * 0.1.
     */
    private float threshold = 0.7f; // 设置震动阈值
    /**
     * Previous absolute readings per axis; all three being zero means no baseline has been taken
     * yet.
     */
    float lastX, lastY, lastZ; // 上一次传感器的x, y, z轴数据
    private final ShakeSensorListener sensorListener = new ShakeSensorListener(); // 传感器监听器
    /**
     * Set on the first sensor trigger and never cleared here, so later sensor events are ignored.
     */
    private boolean shaken = false; // 是否已经摇动

    public ShakeView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the tap, so the one-argument form leaves
     * shakeImage null.
     */
    public ShakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.yyad_shake_view, this);
        shakeImage = findViewById(R.id.img_shake);
        setOnClickListener(this::notifyClick);
    }

    /**
     * Taps report isSensor false, and they are not blocked by the shaken flag.
     */
    private void notifyClick(View view) {
        if (shakeListener != null) {
            shakeListener.onShake(false);
        }
    }

    /**
     * Unregisters the listener so no readings arrive while the host is paused; the animator is
     * paused rather than cancelled so it can continue on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    /**
     * Does nothing to the sensor until onAttachedToWindow has obtained sensorManager.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lifecycle events reach onActivityPause and onActivityResume only when the context itself
        // is a LifecycleOwner.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
        // Nine values over 1000 ms give eight 125 ms steps: 0, -45, 30, -15, 15, 0, then zero for
        // the last three steps, a 375 ms rest before the next swing. A repeat count of 1000 plays
        // the cycle 1001 times.
        rotateAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation", 0f, -45f, 30,-15, 15,0, 0,0,0);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(1000);
        rotateAnimator.start();
        // The manager is fetched only once and kept across detach and reattach.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the animator makes a later resume event a no-op until the view is attached again
        // and builds a new one.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
    }

    public void setOnShakeListener(OnShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * A larger value needs a bigger jolt to trigger, while zero or a negative value lets any
     * change, or even none, pass the test.
     */
    public void setSensitivity(int sensitivity) {
        String message = "setSensitivity: " + sensitivity;
        // For example, sensitivity 5 gives a threshold of 0.5 and sensitivity 10 gives 1.0.
        threshold = sensitivity * 0.1f;
    }

    /**
     * isSensor is true for an accelerometer trigger and false for a tap.
     */
    public interface OnShakeListener {
        void onShake(boolean isSensor);
    }

    // 定义传感器监听器
    private class ShakeSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Once shaken, events return before the baseline is updated.
            if (shaken) { // 已经摇动
                return;
            }
            float[] values = event.values; // 获取加速度传感器数据
            // Absolute values are compared, so a flip in direction with the same magnitude counts
            // as no change; x going from 9.8 to -9.8 gives a delta of 0.
            float x = Math.abs(values[0]);
            float y = Math.abs(values[1]);
            float z = Math.abs(values[2]);
            // The first event only seeds the baseline, and so does any event that follows a stored
            // all-zero reading.
            if (lastX == 0 && lastY == 0 && lastZ == 0) {
                lastX = x;
                lastY = y;
                lastZ = z;
                return;
            }
            // With threshold 0.7, lastY 9.8 and y 10.6, deltaY is 0.8, which exceeds the threshold
            // and triggers the shake.
            float deltaX = Math.abs(lastX - x);
            float deltaY = Math.abs(lastY - y);
            float deltaZ = Math.abs(lastZ - z);
            // 判断是否震动
            if (deltaX > threshold || deltaY > threshold || deltaZ > threshold) {
                // The flag is set before the callback so that events arriving during or after it
                // are dropped.
                shaken = true;
                if (shakeListener != null) {
                    shakeListener.onShake(true); // 回调震动事件
                }
            }
            // The baseline moves on every event, so each reading is compared with the one before
            // it and slow drift never adds up to a trigger.
            lastX = x;
            lastY = y;
            lastZ = z;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
}
