/* Stand-in for the MagicIndicator library's CommonNavigator: lays out one title view per adapter
 * item in a horizontal row (sharing the width in adjust mode, scrolling otherwise) with the
 * adapter's indicator drawn over the row, and keeps titles, indicator and scroll in step with the
 * pager events it is given. It is not the library's code. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mAttached;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private int mTotalCount;
    private int mSelectedIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mLastPosition;
    private float mLastOffset;
    private float mLastScrollValue = Float.NaN;
    /** How far each title is "on" (1 = selected page, 0 = away), as last told to the title. */
    private float[] mEnterLevels = new float[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        if (mAttached) {
            rebuild();
        }
    }

    /** true: titles share the width evenly and the row does not scroll. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        if (mAttached) {
            rebuild();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAttached) {
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        mTitles.clear();
        mPositionDataList.clear();
        mIndicator = null;
        mScrollView = null;
        mLastScrollValue = Float.NaN;

        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(context);
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Over the titles; it takes no touches, so taps still reach the titles below.
        content.addView(mIndicatorContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mAdjustMode) {
            addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mTotalCount = mAdapter == null ? 0 : Math.max(0, mAdapter.getCount());
        mEnterLevels = new float[mTotalCount];
        Arrays.fill(mEnterLevels, Float.NaN);
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            } else {
                // Keeps index i of the row matching title i.
                mTitleContainer.addView(new View(context), new LinearLayout.LayoutParams(0, 0));
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mTotalCount > 0) {
            mSelectedIndex = Math.min(Math.max(mSelectedIndex, 0), mTotalCount - 1);
            for (int i = 0; i < mTotalCount; i++) {
                if (i == mSelectedIndex) {
                    mTitles.get(i).onSelected(i, mTotalCount);
                } else {
                    mTitles.get(i).onDeselected(i, mTotalCount);
                }
            }
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mLastPosition = mSelectedIndex;
                mLastOffset = 0f;
            }
            dispatchTitleLevels(mLastPosition, mLastOffset);
            if (mIndicator != null) {
                mIndicator.onPageSelected(mSelectedIndex);
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null || mTotalCount == 0) {
            return;
        }
        List<PositionData> fresh = new ArrayList<>();
        boolean moved = mPositionDataList.size() != mTitleContainer.getChildCount();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            fresh.add(data);
            if (!moved) {
                PositionData old = mPositionDataList.get(i);
                moved = old.mLeft != data.mLeft || old.mTop != data.mTop
                        || old.mRight != data.mRight || old.mBottom != data.mBottom;
            }
        }
        // Only a new or moved layout repositions the line and the row, so a user's own scroll of
        // the row survives unrelated layout passes.
        if (!moved && !changed) {
            return;
        }
        mPositionDataList.clear();
        mPositionDataList.addAll(fresh);
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(new ArrayList<>(mPositionDataList));
            mIndicator.onPageScrolled(mLastPosition, mLastOffset, 0);
        }
        scrollTitlesTo(mLastPosition, mLastOffset, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTotalCount == 0) {
            return;
        }
        mLastPosition = position;
        mLastOffset = positionOffset;
        dispatchTitleLevels(position, positionOffset);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollTitlesTo(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        if (mTotalCount == 0) {
            mSelectedIndex = position;
            return;
        }
        int index = Math.min(Math.max(position, 0), mTotalCount - 1);
        int previous = mSelectedIndex;
        mSelectedIndex = index;
        if (previous != index && previous >= 0 && previous < mTotalCount) {
            mTitles.get(previous).onDeselected(previous, mTotalCount);
        }
        mTitles.get(index).onSelected(index, mTotalCount);
        if (mIndicator != null) {
            mIndicator.onPageSelected(index);
        }
        // A selection with no scroll behind it (made from code while the pager rests) moves
        // everything straight to the page; a scroll that follows corrects it anyway.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mLastPosition = index;
            mLastOffset = 0f;
            dispatchTitleLevels(index, 0f);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(index, 0f, 0);
            }
            scrollTitlesTo(index, 0f, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Tells each title how far the pager is on it: 1 on the page, falling to 0 one page away.
     * A title whose level rose is told onEnter(level); one whose level fell, onLeave(1 - level).
     */
    private void dispatchTitleLevels(int position, float offset) {
        float value = position + offset;
        boolean leftToRight = Float.isNaN(mLastScrollValue) || value >= mLastScrollValue;
        mLastScrollValue = value;
        for (int i = 0; i < mTotalCount; i++) {
            float level = Math.max(0f, 1f - Math.abs(i - value));
            float before = mEnterLevels[i];
            if (!Float.isNaN(before) && before == level) {
                continue;
            }
            mEnterLevels[i] = level;
            IPagerTitleView title = mTitles.get(i);
            if (Float.isNaN(before) ? level > 0f : level > before) {
                title.onEnter(i, mTotalCount, level, leftToRight);
            } else {
                title.onLeave(i, mTotalCount, 1f - level, leftToRight);
            }
        }
    }

    /** Scrolls the (non-adjust) title row so the point between two titles sits mid-view. */
    private void scrollTitlesTo(int position, float offset, boolean smooth) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(Math.max(position, 0), last));
        PositionData next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), last));
        float center = current.horizontalCenter()
                + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int x = (int) (center - mScrollView.getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}
