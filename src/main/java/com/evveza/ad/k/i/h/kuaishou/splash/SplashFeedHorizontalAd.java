/*
 * Provides the horizontal splash feed view with its NativeAd2 type and four fixed resource ids: a
 * default icon, a default logo, the horizontal feed layout and a wrap-height video layout.
 * Construction is left entirely to the base view.
 */
package com.evveza.ad.k.i.h.kuaishou.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class SplashFeedHorizontalAd extends SplashFeedHorizontalView<NativeAd2> {


    public SplashFeedHorizontalAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_kuaishou;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_ks;
    }

    @Override
    public int layoutId() {
        // Swapping this layout id for the vertical feed layout is the only id difference from the
        // vertical splash class.
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
