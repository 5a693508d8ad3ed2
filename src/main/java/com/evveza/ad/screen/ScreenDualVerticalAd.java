/*
 * Gives DualVerticalAdView, by overriding its methods, the resource ids it uses to show a
 * NativeAd2 in the dual vertical screen layout, together with the shared video layout and default
 * icon and logo images.
 */
package com.evveza.ad.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.DualVerticalAdView;

public class ScreenDualVerticalAd extends DualVerticalAdView<NativeAd2> {

    /**
     * Forwards its arguments to the base view unchanged.
     */
    public ScreenDualVerticalAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }
}
