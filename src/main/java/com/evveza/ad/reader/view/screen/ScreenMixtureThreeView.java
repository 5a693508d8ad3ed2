/*
 * Supplies MultiAdContainer with a three-slot layout, a left view plus right-top and right-bottom
 * views, along with a remove-cover view found in onCreateView and the constant layout code 406.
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

public class ScreenMixtureThreeView extends MultiAdContainer {

    /**
     * Null until onCreateView runs; getRemoveCoverView returns it as it is.
     */
    AdRemoveCoverView removeCover;

    public ScreenMixtureThreeView(Context context, List<NativeAd2> adList, ContainerListener listener) {
        super(context, adList, listener);
    }

    @Override
    protected ViewGroup createChildContainer(int index) {
        // Index 0 is left and 1 is right-top; 2 and any higher index share the right-bottom slot.
        if (index == 0) {
            return findViewById(R.id.yyad_screen_mixture_three_left);
        } else if (index == 1) {
            return findViewById(R.id.yyad_screen_mixture_three_right_top);
        } else {
            return findViewById(R.id.yyad_screen_mixture_three_right_bottom);
        }
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCover;
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_rpc_mixture_three;
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onCreateView() {
        removeCover = findViewById(R.id.yyad_screen_mixture_three_remove_cover);
    }

    @Override
    public int getLayout() {
        return 406;
    }
}
