/*
 * Supplies SplashFeedHorizontalView with resource IDs for a horizontal splash-feed ad: its main
 * layout, a fallback icon, a logo and a video container. The constructor passes the ad and
 * listener straight to the inherited view, which reads these values through the overridden hooks.
 */
package com.evveza.ad.splashfeed;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class SplashFeedHorizontalStyle extends SplashFeedHorizontalView<NativeAd2> {
    public SplashFeedHorizontalStyle(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        // This layout is the only value that separates this style from the vertical splash style
        // and the sign-in style.
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_yky;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_kl;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
