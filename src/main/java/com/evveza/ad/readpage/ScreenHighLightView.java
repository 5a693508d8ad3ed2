/*
 * Binds HighLightScreenAd to NativeAd2 data by returning the highlight screen layout, along with
 * the shared video layout and default icon and logo mipmaps.
 */
package com.evveza.ad.readpage;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.HighLightScreenAd;

public class ScreenHighLightView extends HighLightScreenAd<NativeAd2> {

    /**
     * Pure pass-through to the base view; this class holds no state.
     */
    public ScreenHighLightView(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_screen_high_light;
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
