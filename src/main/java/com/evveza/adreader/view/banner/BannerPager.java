package com.evveza.adreader.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Endless banner: the pages of its BannerAdapter repeat in a loop, one page snaps into view at a
 * time, and auto play moves to the next page every delay time while the user isn't touching it.
 * The page listener is told the real page (0 to count - 1) that came into view.
 */
public class BannerPager extends RecyclerView {

    /**
     * How many times the pages repeat on each side of the start, for the endless loop.
     */
    private static final int LOOP = 1000;

    private final LoopAdapter loopAdapter = new LoopAdapter();
    private BannerAdapter<? extends BannerHolder> bannerAdapter;
    private OnPageChangeListener pageChangeListener;
    private long delayTime = 3000;
    private boolean playing;
    private int lastPage = -1;
    private int shownCount;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = loopAdapter.getItemCount();
            if (!playing || count <= 1) {
                return;
            }
            int current = currentPosition();
            if (current != NO_POSITION && current + 1 < count) {
                smoothScrollToPosition(current + 1);
            }
            postDelayed(this, delayTime);
        }
    };

    public BannerPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyPage();
                }
            }
        });
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Shows the adapter's current pages from the first one.
     */
    public void setBannerAdapter(BannerAdapter<? extends BannerHolder> adapter) {
        this.bannerAdapter = adapter;
        if (getAdapter() != loopAdapter) {
            setAdapter(loopAdapter);
        }
        shownCount = loopAdapter.getItemCount();
        loopAdapter.notifyDataSetChanged();
        setCurrentItem(0);
    }

    /**
     * Jumps to the real page position without animation.
     */
    public void setCurrentItem(int position) {
        int real = realCount();
        int target = real > 1 ? real * LOOP + position % real : Math.max(position, 0);
        if (real == 0) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(target, 0);
        } else {
            scrollToPosition(target);
        }
        lastPage = -1;
        post(this::notifyPage);
    }

    /**
     * Takes up the adapter's pages as they are now and starts moving through them; one page or
     * none doesn't move.
     */
    public void startAutoPlay() {
        int before = shownCount;
        shownCount = loopAdapter.getItemCount();
        loopAdapter.notifyDataSetChanged();
        if (before != shownCount) {
            setCurrentItem(0);
        }
        stopAutoPlay();
        if (realCount() > 1) {
            playing = true;
            postDelayed(autoPlay, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner pauses auto play; it goes on after the finger lifts.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && playing) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, delayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int realCount() {
        return bannerAdapter == null ? 0 : bannerAdapter.getItemCount();
    }

    private int currentPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() != NO_POSITION
                    ? ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition()
                    : ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return NO_POSITION;
    }

    private void notifyPage() {
        int real = realCount();
        int position = currentPosition();
        if (real == 0 || position == NO_POSITION) {
            return;
        }
        int page = position % real;
        if (page != lastPage) {
            lastPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /**
     * The pages of a BannerPager, counted and bound by their real position.
     */
    public abstract static class BannerAdapter<VH extends BannerHolder> {

        public abstract int getItemCount();

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    /**
     * A page: keeps the item it shows and finds its child views once.
     */
    public static class BannerHolder extends ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();
        private Object data;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    private class LoopAdapter extends Adapter<BannerHolder> {

        @Override
        public int getItemCount() {
            int real = realCount();
            return real > 1 ? real * LOOP * 2 : real;
        }

        @NonNull
        @Override
        public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return bannerAdapter.onCreateView(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
            ((BannerAdapter<BannerHolder>) bannerAdapter).onBindViewHolder(holder, position % realCount());
        }
    }
}
