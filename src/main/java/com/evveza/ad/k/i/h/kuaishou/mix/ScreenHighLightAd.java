/*
 * Gives the highlight screen ad template its NativeAd2 type and four resource ids: an icon, a
 * logo, the highlight layout and a wrap-height video layout. All other behaviour comes from the
 * base class, which receives the constructor arguments unchanged.
 */
package com.evveza.ad.k.i.h.kuaishou.mix;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.HighLightScreenAd;

public class ScreenHighLightAd extends HighLightScreenAd<NativeAd2> {

    public ScreenHighLightAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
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
        // Of the four ids, only this one differs from the sibling screen templates.
        return R.layout.ad_mix_screen_high_light;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
