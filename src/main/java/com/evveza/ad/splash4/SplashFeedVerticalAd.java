/*
 * Gives AbstractSplashVerticalView, by overriding its methods, the resource ids it uses to show a
 * NativeAd2 as a vertical splash feed ad, with the shared video layout and default icon and logo
 * images.
 */
package com.evveza.ad.splash4;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

public class SplashFeedVerticalAd extends AbstractSplashVerticalView<NativeAd2> {
    /**
     * Forwards its arguments to the base view unchanged.
     */
    public SplashFeedVerticalAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }
}
