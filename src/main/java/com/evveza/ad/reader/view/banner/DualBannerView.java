/*
 * Supplies MultiAdContainer with a two-slot banner layout: the layout resource, the view that
 * holds each ad index, and a constant layout code. It has no remove-cover view, and its two create
 * hooks do nothing.
 */
package com.evveza.ad.reader.view.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.render.container.ContainerListener;
import com.evveza.ad.render.container.MultiAdContainer;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;

import java.util.List;

public class DualBannerView extends MultiAdContainer {

    public DualBannerView(Context context, List<NativeAd2> array, ContainerListener listener) {
        super(context, array, listener);
    }

    @Override
    protected ViewGroup createChildContainer(int index) {
        // Index 0 gets the left slot; every other index, including any above 1, gets the right
        // slot.
        if (index == 0) {
            return findViewById(R.id.yyad_rpb_dual_banner_left);
        } else {
            return findViewById(R.id.yyad_rpb_dual_banner_right);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_rpb_dual_banner;
    }

    @Override
    public int getLayout() {
        return 302;
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        // Always null, as this layout holds no remove cover.
        return null;
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onCreateView() {
    }
}
