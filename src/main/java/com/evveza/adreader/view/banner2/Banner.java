package com.evveza.adreader.view.banner2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages of a RecyclerView adapter shown one at a time, side by side; once started it moves to the
 * next page every loop time and from the last page back to the first, pausing while touched.
 */
public class Banner extends FrameLayout {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private long loopTime = 3000;
    private boolean started;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!started || adapter == null || adapter.getItemCount() <= 1) {
                return;
            }
            int current = layoutManager.findFirstVisibleItemPosition();
            int next = current == RecyclerView.NO_POSITION ? 0 : (current + 1) % adapter.getItemCount();
            if (next == 0) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(next);
            }
            postDelayed(this, loopTime);
        }
    };

    public Banner(@NonNull Context context) {
        this(context, null);
    }

    public Banner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        return this;
    }

    /**
     * Shows the adapter's pages from the first one; setting the same adapter again reloads it.
     */
    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        if (recyclerView.getAdapter() == adapter && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.scrollToPosition(0);
        return this;
    }

    /**
     * Takes up the adapter's pages as they are now and starts moving through them.
     */
    public void start() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        removeCallbacks(loop);
        started = true;
        postDelayed(loop, loopTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(loop);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && started) {
            removeCallbacks(loop);
            postDelayed(loop, loopTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loop);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(loop);
            postDelayed(loop, loopTime);
        }
    }
}
