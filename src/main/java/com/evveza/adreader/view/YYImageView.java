package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.Map;

/**
 * AppCompatImageView that reports its show and click events (see ViewBiTracker). setBiInfo names the event;
 * a click listener set through setOnClickListener(OnTraceClickListener) reports the click and
 * gets the trace to carry on.
 */
public class YYImageView extends AppCompatImageView {

    private final ViewBiTracker tracker = new ViewBiTracker();

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBiInfo(String key, int id, String preTrace, Map<String, String> extras) {
        tracker.set(key, id, preTrace, extras);
    }

    /**
     * setBiInfo, then reports the show event at once.
     */
    public void setShowBiInfo(String key, int id, String preTrace, Map<String, String> extras) {
        tracker.set(key, id, preTrace, extras);
        tracker.reportShow();
    }

    public void reportShow() {
        tracker.reportShow();
    }

    /**
     * Reports the click event and returns the trace for the page it opens.
     */
    public String reportClick() {
        return tracker.reportClick();
    }

    public String getTrace() {
        return tracker.getTrace();
    }

    public void setOnClickListener(OnTraceClickListener listener) {
        setOnClickListener(tracker.wrap(listener));
    }
}
