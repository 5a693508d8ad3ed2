/*
 * Gives ScreenDualAcrossBaseTemplate, by overriding its methods, the resource ids it uses to show
 * a NativeAd2 in the dual-across screen layout, plus the shared video layout and default icon and
 * logo images.
 */
package com.evveza.ad.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

public class ScreenDualAcrossAd extends ScreenDualAcrossBaseTemplate<NativeAd2> {
    /**
     * Forwards all three arguments to the base template unchanged; nothing else is set up here.
     */
    public ScreenDualAcrossAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
