package com.evveza.ad.partner.mimo.template.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

/**
 * Vertical splash feed for mimo native ads; differs from SplashHorizontalView only in its base
 * class and layout.
 */
public class SplashVerticalView extends AbstractSplashVerticalView<NativeAd2> {
    public SplashVerticalView(Context context, NativeAd2 ad, TemplateAdListener listener) {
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
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
