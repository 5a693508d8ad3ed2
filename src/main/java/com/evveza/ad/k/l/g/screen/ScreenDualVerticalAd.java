/*
 * Binds the DualVerticalAdView base to constant resource ids for a NativeAd2 ad. It keeps no
 * state, so every instance yields the same layout, icon, logo and video layout.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.DualVerticalAdView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenDualVerticalAd extends DualVerticalAdView<NativeAd2> {
    public ScreenDualVerticalAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int layoutId() {
        // This is the vertical counterpart of the dual-across layout, and the other three ids
        // match that template.
        return R.layout.ad_mix_screen_dual_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
