/*
 * Supplies MultiAdContainer with a two-slot layout that maps ad indexes to left and right views, a
 * remove-cover view found in onCreateView, and the constant layout code 405.
 */
package com.evveza.ad.reader.view.screen;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.render.container.ContainerListener;
import com.evveza.ad.render.container.MultiAdContainer;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;

import java.util.List;

public class ScreenVerticalDualView extends MultiAdContainer {

    /**
     * Null until onCreateView runs, and getRemoveCoverView returns it as it is.
     */
    AdRemoveCoverView removeCover;

    public ScreenVerticalDualView(Context context, List<NativeAd2> adList, ContainerListener listener) {
        super(context, adList, listener);
    }

    @Override
    protected ViewGroup createChildContainer(int index) {
        // Index 0 gets the left slot; every other index gets the right one.
        if (index == 0) {
            return findViewById(R.id.yyad_screen_vertical_dual_left);
        } else {
            return findViewById(R.id.yyad_screen_vertical_dual_right);
        }
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCover;
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_rpc_vertical_dual;
    }

    @Override
    public void onCreateView() {
        removeCover = findViewById(R.id.yyad_screen_vertical_dual_remove_cover);
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public int getLayout() {
        return 405;
    }
}
