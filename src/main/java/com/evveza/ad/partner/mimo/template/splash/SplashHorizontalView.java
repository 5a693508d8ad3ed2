package com.evveza.ad.partner.mimo.template.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

/**
 * Horizontal splash feed for mimo native ads. The base view does the drawing; this class supplies
 * the mimo resources only.
 */
public class SplashHorizontalView extends SplashFeedHorizontalView<NativeAd2> {
    public SplashHorizontalView(Context context, NativeAd2 ad, TemplateAdListener listener) {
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

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
