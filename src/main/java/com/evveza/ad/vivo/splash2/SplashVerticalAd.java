/*
 * Vertical splash template built on AbstractSplashVerticalView; it only supplies resource ids
 * through overridden hooks, namely its vertical layout, the shared wrap-height video layout and
 * the default icon and logo, and passes its constructor arguments through unchanged.
 */
package com.evveza.ad.vivo.splash2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

/**
 * 竖版-模版
 */
public class SplashVerticalAd extends AbstractSplashVerticalView<NativeAd2> {

    public SplashVerticalAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_splash_feed_vertical;
    }

    @Override
    public int videoLayoutId() {
        // This is the same video layout as the horizontal splash and the other templates, so edits
        // to it are shared.
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_vv;
    }
}
