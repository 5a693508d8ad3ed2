/*
 * Ties the vertical splash feed template to GDT resources. AbstractSplashVerticalView gets the
 * NativeAd2 data and listener as passed, and the overrides return icon, logo, vertical layout and
 * video layout resource ids.
 */
package com.evveza.ad.gdt.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

public class GdtSplashFeedVerticalAd extends AbstractSplashVerticalView<NativeAd2> {
    public GdtSplashFeedVerticalAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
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
        return R.layout.ad_gdt_splash_feed_vertical;
    }

    /**
     * The video layout is the same wrap-height layout that the other GDT templates use.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }
}
