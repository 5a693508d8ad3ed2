/*
 * Adapts the vertical splash-feed template to a NativeAd2. Constructor arguments are forwarded
 * unchanged, and the overrides return fixed resource ids: the vertical feed layout, the
 * wrap-height video layout, and fallback icon and logo images.
 */
package com.evveza.ad.baidu.splash2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

public class BaiduSplashVerticalAdView extends AbstractSplashVerticalView<NativeAd2> {

    public BaiduSplashVerticalAdView(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    /**
     * Returns the same video layout as the horizontal splash and sign-in views, so editing it
     * affects those too.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_baidu;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_bd;
    }
}
