package com.evveza.adreader.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.common.YYLog;

/**
 * GridLayoutManager for lists whose data is swapped while a layout pass runs (the shelf): an
 * index that the changed data no longer has ends that pass instead of the app; the next pass
 * lays out the new data.
 */
public class YYGridLayoutManager extends GridLayoutManager {

    public YYGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            YYLog.logE("YYGridLayoutManager", "layout of changed data: " + e.getMessage());
        }
    }
}
