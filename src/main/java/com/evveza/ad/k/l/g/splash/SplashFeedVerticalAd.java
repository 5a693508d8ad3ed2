/*
 * Completes the AbstractSplashVerticalView base for a NativeAd2 ad by returning constant resource
 * ids. The constructor hands context, ad and listener to the base as given.
 */
package com.evveza.ad.k.l.g.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class SplashFeedVerticalAd extends AbstractSplashVerticalView<NativeAd2> {
    public SplashFeedVerticalAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    /**
     * This is the same wrap-height video layout as the horizontal splash template.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
