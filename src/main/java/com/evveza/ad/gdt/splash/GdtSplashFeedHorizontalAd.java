/*
 * Ties the horizontal splash feed template to GDT resources. SplashFeedHorizontalView gets the
 * NativeAd2 data and listener unchanged, and the overrides return icon, logo, horizontal layout
 * and video layout resource ids.
 */
package com.evveza.ad.gdt.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class GdtSplashFeedHorizontalAd extends SplashFeedHorizontalView<NativeAd2> {
    public GdtSplashFeedHorizontalAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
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
        return R.layout.ad_gdt_splash_feed_horizontal;
    }

    /**
     * The video layout is the same wrap-height layout that the other GDT templates use.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }
}
