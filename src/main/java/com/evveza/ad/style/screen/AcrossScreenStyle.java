/*
 * Binds a NativeAd2 and its listener to ScreenDualAcrossBaseTemplate. Through overrides it
 * supplies the horizontal dual-image screen layout, a wrap-height video layout, and default icon
 * and logo resources for the base template to use.
 */
package com.evveza.ad.style.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 视频，双图-横版
 */
public class AcrossScreenStyle extends ScreenDualAcrossBaseTemplate<NativeAd2> {

    public AcrossScreenStyle(Context context, NativeAd2 obj, TemplateAdListener listener) {
        super(context, obj, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int videoLayoutId() {
        // The same video layout is returned by every screen style here.
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_yky;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_kl;
    }
}
