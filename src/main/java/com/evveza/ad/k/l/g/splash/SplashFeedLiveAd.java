/*
 * Fits the SplashFeedLiveView base to a NativeAdInfo ad with the live splash layout and the shared
 * default icon and logo. Unlike the horizontal and vertical splash templates, it overrides no
 * videoLayoutId.
 */
package com.evveza.ad.k.l.g.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.nativeview.splash.SplashFeedLiveView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class SplashFeedLiveAd extends SplashFeedLiveView<NativeAdInfo> {
    public SplashFeedLiveAd(Context context, NativeAdInfo ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_live;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }
}
