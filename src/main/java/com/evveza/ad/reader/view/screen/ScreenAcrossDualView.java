/*
 * Supplies MultiAdContainer with a two-slot layout whose ad indexes map to a top and a bottom
 * view, a remove-cover view looked up in onCreateView, and the constant layout code 404.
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

public class ScreenAcrossDualView extends MultiAdContainer {

    /**
     * Null until onCreateView runs, so getRemoveCoverView returns null before then.
     */
    AdRemoveCoverView removeCover;

    public ScreenAcrossDualView(Context context, List<NativeAd2> adList, ContainerListener listener) {
        super(context, adList, listener);
    }

    @Override
    protected ViewGroup createChildContainer(int index) {
        // Index 0 gets the top slot; every other index gets the bottom slot.
        if (index == 0) {
            return findViewById(R.id.yyad_screen_across_dual_top);
        } else {
            return findViewById(R.id.yyad_screen_across_dual_bottom);
        }
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCover;
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_rpc_across_dual;
    }

    @Override
    public void onCreateView() {
        removeCover = findViewById(R.id.yyad_screen_across_dual_remove_cover);
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public int getLayout() {
        return 404;
    }
}
