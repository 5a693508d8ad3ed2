/*
 * Fills in the resource hooks of DualVerticalAdView for NativeAd2 data: a dual vertical screen
 * layout, plus the video layout, icon and logo ids shared with the other templates.
 */
package com.evveza.ad.readpage;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.DualVerticalAdView;

public class ScreenDualVerticalView extends DualVerticalAdView<NativeAd2> {

    /**
     * Adds nothing to construction; the context, data and listener pass through unchanged.
     */
    public ScreenDualVerticalView(Context context, NativeAd2 data,
                                  TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_screen_dual_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_fl;
    }
}
