/*
 * Ties the SplashFeedHorizontalView base to fixed resource ids for a NativeAd2 ad. It is
 * constructed from a TemplateAdListener, not from layout params and a splash view listener.
 */
package com.evveza.ad.k.l.g.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class SplashFeedHorizontalAd extends SplashFeedHorizontalView<NativeAd2> {

    public SplashFeedHorizontalAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        // Among the overrides, the vertical splash template differs only in this layout id.
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
