/*
 * Provides the resource ids that MixtureAcrossAdView needs for NativeAd2 data: the mixture-across
 * layout, plus the same video layout, icon and logo ids as the other templates.
 */
package com.evveza.ad.readpage;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.MixtureAcrossAdView;

public class ScreenMixtureAcrossView extends MixtureAcrossAdView<NativeAd2> {

    /**
     * Constructor only forwards its arguments; no fields are added.
     */
    public ScreenMixtureAcrossView(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_screen_mixture_across;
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
