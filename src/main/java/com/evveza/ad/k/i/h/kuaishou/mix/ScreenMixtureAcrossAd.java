/*
 * Specializes the mixture-across ad view for NativeAd2 by returning fixed resource ids for its
 * icon, logo, layout and video layout. Its constructor forwards the context, the ad and the
 * listener directly to the base view.
 */
package com.evveza.ad.k.i.h.kuaishou.mix;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.MixtureAcrossAdView;

public class ScreenMixtureAcrossAd extends MixtureAcrossAdView<NativeAd2> {

    public ScreenMixtureAcrossAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_kuaishou;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_ks;
    }

    @Override
    public int layoutId() {
        // The mixture-across layout is the only id here that the other screen templates do not
        // also return.
        return R.layout.ad_mix_screen_mixture_across;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
