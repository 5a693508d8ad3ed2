/*
 * Animates a pager tab title: it scales between 90% and full size on both axes as the tab is
 * entered or left, and switches to bold when selected and back to normal weight when deselected.
 */
package com.evveza.adreader.ui.main.rankList.newversion.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * Size a fully left title shrinks to, as a fraction of full size; onEnter and onLeave both
     * interpolate between this and 1.0.
     */
    private final float minScale = 0.90f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear growth from minScale to 1.0, e.g. enterPercent 0.5 gives 0.90 + 0.10 * 0.5 =
        // 0.95.
        float currentScaleX = minScale + ((1.0f - minScale) * (enterPercent));
        setScaleX(currentScaleX);
        setScaleY(currentScaleX);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: leavePercent 0 keeps 1.0, 1 reaches 0.90, 0.5 gives 0.95.
        float currentScaleX = (minScale - 1.0f) * leavePercent + 1.0f;
        setScaleX(currentScaleX);
        setScaleY(currentScaleX);
    }
}
