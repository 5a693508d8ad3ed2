/*
 * Configures the MixtureAcrossAdView base for a NativeAd2 ad by returning fixed ids from R, with
 * no state of its own.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.MixtureAcrossAdView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenMixtureAcrossAd extends MixtureAcrossAdView<NativeAd2> {

    public ScreenMixtureAcrossAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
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
        // Changing this id swaps the layout for every instance, since the same value is returned
        // on each call.
        return R.layout.ad_mix_screen_mixture_across;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
