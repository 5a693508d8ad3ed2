/*
 * Configures the horizontal two-item screen template for a NativeAd2. ScreenDualAcrossBaseTemplate
 * renders the ad, and this subclass supplies the layout, the icon and logo drawables, and the
 * shared wrap-height video layout.
 */
package com.evveza.ad.mixstyle.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

public class ScreenDualAcrossStyle extends ScreenDualAcrossBaseTemplate<NativeAd2> {
    public ScreenDualAcrossStyle(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_mi;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_xm;
    }

    /**
     * Only this layout sets it apart from the other screen styles, which use the same icon, logo
     * and video layout.
     */
    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
