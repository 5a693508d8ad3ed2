/*
 * Supplies the resources for the horizontal splash feed template over NativeAd2 data: a horizontal
 * splash layout, plus the shared video layout and default icon and logo mipmaps.
 */
package com.evveza.ad.splash2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * The superclass has the same simple name as this class, so it must be written fully qualified;
 * importing it would clash.
 */
public class SplashFeedHorizontalView extends com.evveza.ad.nativeview.splash.SplashFeedHorizontalView<NativeAd2> {

    public SplashFeedHorizontalView(Context context, NativeAd2 data,
                                    TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_splash_feed_horizontal;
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
