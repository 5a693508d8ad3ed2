/*
 * Reading-page highlight screen ad built on HighLightScreenAd; it contributes only resource ids
 * through overridden hooks, its own layout, the shared wrap-height video layout and the default
 * icon and logo, and passes constructor arguments through as given.
 */
package com.evveza.ad.vivo.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.HighLightScreenAd;

public class ScreenHighLightAd extends HighLightScreenAd<NativeAd2> {
    public ScreenHighLightAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_screen_high_light;
    }

    @Override
    public int videoLayoutId() {
        // This video layout id is shared across the templates here, so a change to it affects more
        // than this screen.
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_vv;
    }
}
