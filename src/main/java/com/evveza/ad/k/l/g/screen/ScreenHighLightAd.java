/*
 * Provides the HighLightScreenAd base with its layout and fallback resource ids for a NativeAd2
 * ad, forwarding the constructor arguments to the base unchanged.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.HighLightScreenAd;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenHighLightAd extends HighLightScreenAd<NativeAd2> {
    public ScreenHighLightAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        // These icon and logo ids are shared with every other template here that overrides them.
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_high_light;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
