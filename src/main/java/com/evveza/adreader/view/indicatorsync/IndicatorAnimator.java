/*
 * Keeps one or more MagicIndicator tabs in step with a ViewPager. During a finger drag it passes
 * the pager's scroll events straight through; when the page changes from code, it animates the
 * indicator itself with a ValueAnimator that moves a float page position. The binder forwards the
 * pager's three listener callbacks to the public on* methods, and addIndicator must run first so
 * the tab and currentPosition are set up. The dragging flag is set by a scroll in DRAGGING state
 * and cleared only by IDLE; while it is set, switchToItem ignores requests. The animator field is
 * shared by switchToItem and the end listener, which clears it.
 */
package com.evveza.adreader.view.indicatorsync;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorAnimator {
    /**
     * Last state reported by the pager; onPageScrolled reads it to decide which scroll events to
     * forward.
     */
    private int scrollState;
    private boolean dragging;

    private List<MagicIndicator> indicators = new ArrayList<>();

    /**
     * Animation length in milliseconds, passed to ValueAnimator.setDuration.
     */
    private int duration = 260;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Non-null from the start of a smooth switch until it ends or is replaced by the next switch.
     */
    private ValueAnimator animator;

    /**
     * Page the indicators are at or heading to; switchToItem compares against it to skip no-op
     * switches.
     */
    private int currentPosition;

    public IndicatorAnimator() {
        dragging = false;
    }

    private void dispatchScrollState(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void dispatchPageSelected(int position) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(position);
        }
    }

    /**
     * Sends the final IDLE state and clears the field. switchToItem removes this listener before
     * cancelling an animation it replaces, because cancel() still calls onAnimationEnd and would
     * otherwise send a stray IDLE in the middle of a retarget.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            dispatchScrollState(ViewPager.SCROLL_STATE_IDLE);
            animator = null;
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Splits the animated float into a page index and a fraction. 2.3 gives page 2, offset
            // 0.3. The cast truncates toward zero, so -0.4 gives 0 and -0.4, and the branch turns
            // that into page -1, offset 0.6. The pixel offset is always 0.
            float current = (float) animation.getAnimatedValue();
            int position = (int) current;
            float positionOffset = current - position;
            if (current < 0) {
                position -= 1;
                positionOffset += 1;
            }
            dispatchScrolled(position, positionOffset, 0);
        }
    };

    /**
     * Each call overwrites currentPosition, so all indicators added to one animator should share
     * the same starting item.
     */
    public void addIndicator(MagicIndicator tab, int currentItem) {
        indicators.add(tab);
        this.currentPosition = currentItem;
        tab.onPageSelected(currentItem);
        tab.onPageScrolled(currentItem, 0, 0);
    }

    public void setCurrentItem(int position) {
        switchToItem(position, true);
    }

    public void switchToItem(final int position, boolean smoothScroll) {
        if (dragging) {
            return;
        }
        if (currentPosition == position) {
            return;
        }
        if (smoothScroll) {
            // SETTLING is sent only when no animation is running, so retargeting mid-flight does
            // not report a second SETTLING.
            if (animator == null || !animator.isRunning()) {
                dispatchScrollState(ViewPager.SCROLL_STATE_SETTLING);
            }
            dispatchPageSelected(position);
            float start = currentPosition;
            // Starts from the in-flight value so a retarget carries on smoothly: if an animation
            // from 1 to 3 is at 2.2 when page 0 is requested, the new one runs from 2.2 to 0.
            if (animator != null) {
                start = (float) animator.getAnimatedValue();
                animator.removeListener(animatorListener);
                animator.cancel();
                animator = null;
            }
            animator = new ValueAnimator();
            animator.setFloatValues(start, position);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            dispatchPageSelected(position);
            // An interrupted animation first snaps the indicators back to currentPosition, which
            // still holds the previous target. The animation is then cancelled without its end
            // listener, and IDLE and the new page are sent explicitly.
            if (animator != null && animator.isRunning()) {
                dispatchScrolled(currentPosition, 0, 0);
                animator.removeListener(animatorListener);
                animator.cancel();
                animator = null;
            }
            dispatchScrollState(ViewPager.SCROLL_STATE_IDLE);
            dispatchScrolled(position, 0, 0);
        }
        // Updated at the start of the switch, not when the animation finishes.
        this.currentPosition = position;
    }

    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;
        // Only IDLE ends a drag; SETTLING after a drag keeps dragging true so the fling is still
        // forwarded.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
        }
        dispatchScrollState(state);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset in both fraction and pixels means the pager has come to rest on that page.
        if (positionOffset == 0 && positionOffsetPixels == 0) {
            // ViewPager完成的一次滚动(移动或点击事件), 切换后的index
            this.currentPosition = position;
        }
        // Scrolls are forwarded only for a drag or for the settle that follows one. Scrolls caused
        // by a programmatic page change are dropped, because switchToItem animates those itself.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
            dispatchScrolled(position, positionOffset, positionOffsetPixels);
        } else if (dragging && scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            dispatchScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // During a drag, the selection is sent straight through. Otherwise it is treated as a
        // programmatic change and animated; setCurrentItem returns early when the page already
        // matches currentPosition.
        if (dragging) {
            dispatchPageSelected(position);
            this.currentPosition = position;
        } else {
            setCurrentItem(position);
        }
    }

}
