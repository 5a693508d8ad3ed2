/*
 * A ListView whose height is always measured as AT_MOST maxHeight, replacing the parent's height
 * constraint, so it grows with its rows up to that cap.
 */
package com.evveza.adreader.ui.main.rankList.newversion.pop.adapter;

import android.content.Context;
import android.widget.ListView;

public class WrapContentListView extends ListView {

    /**
     * Shifted right by two so the default fits in the size bits of a MeasureSpec, whose top two
     * bits hold the mode.
     */
    private int maxHeight = Integer.MAX_VALUE >> 2;


    public WrapContentListView(Context context) {
        super(context);
    }


    public WrapContentListView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }
}
