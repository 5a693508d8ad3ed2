/*
 * Horizontal splash feed view for a NativeAd2. It passes its arguments unchanged to
 * SplashFeedHorizontalView and supplies the horizontal layout, the shared wrap-height video
 * layout, and the default icon and logo.
 */
package com.evveza.ad.splash3;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class HorizontalSplashViewFactory extends SplashFeedHorizontalView<NativeAd2> {


    public HorizontalSplashViewFactory(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        // Among the four resources, only this layout differs from VerticalSplashViewFactory's
        // choices.
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_qtt;
    }
}
