/*
 * Connects a ViewPager to a MagicIndicator through a private IndicatorAnimator. attachTo seeds the
 * indicator with the pager's current page and registers a page-change listener that forwards the
 * pager's state, scroll and selection events to the animator.
 */
package com.evveza.adreader.view.indicatorsync;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * ViewPager和MagicIndicator联动绑定动画效果.
 */
public class ViewPagerIndicatorBinder {
    /**
     * Each binder owns one animator, so several attachTo calls on the same binder share its drag
     * and animation state.
     */
    IndicatorAnimator indicatorAnimator;
    ViewPager pager;

    public ViewPagerIndicatorBinder() {
        indicatorAnimator = new IndicatorAnimator();
    }

    /**
     * 快速绑定方法
     */
    public static void bind(MagicIndicator tab, ViewPager viewpager) {
        new ViewPagerIndicatorBinder().attachTo(tab, viewpager);
    }

    /**
     * 添加联动tab和ViewPager
     */
    public void attachTo(MagicIndicator tab, ViewPager viewpager) {
        pager = viewpager;
        // The indicator is seeded before the listener is added, so it shows the pager's current
        // page before any event arrives.
        indicatorAnimator.addIndicator(tab, viewpager.getCurrentItem());

        // The listener is added but never removed here, so it lasts as long as the pager holds it.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicatorAnimator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorAnimator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorAnimator.onPageSelected(position);
            }
        });
    }
}
