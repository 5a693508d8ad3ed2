/*
 * Ties the dual-across screen template to GDT resources. The constructor forwards NativeAd2 data
 * and listener to ScreenDualAcrossBaseTemplate, and the four overrides return icon, logo, layout
 * and video layout resource ids.
 */
package com.evveza.ad.gdt.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

public class GdtScreenDualAcrossAd extends ScreenDualAcrossBaseTemplate<NativeAd2> {
    public GdtScreenDualAcrossAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
        super(context, nativeADDataRef, adListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_gdt;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_gdt;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_screen_dual_across;
    }

    /**
     * The video layout is the same wrap-height layout that the other GDT templates use.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }

}
