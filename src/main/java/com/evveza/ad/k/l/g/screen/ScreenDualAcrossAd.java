/*
 * Supplies the ScreenDualAcrossBaseTemplate base with resource ids for a NativeAd2 ad. The four
 * overrides return constants from R, and the constructor forwards context, ad and listener
 * unchanged.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenDualAcrossAd extends ScreenDualAcrossBaseTemplate<NativeAd2> {

    public ScreenDualAcrossAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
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
        // Among the overrides, only this layout id differs from the other NativeAd2 screen
        // templates here.
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
