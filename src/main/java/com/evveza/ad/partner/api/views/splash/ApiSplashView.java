/*
 * Splash ad view for NativeAd2 ads that supplies SplashApiAdView with its layout, the wrap-height
 * video layout, a default icon from the cp icon lookup and a default logo from a separate splash
 * icon lookup.
 */
package com.evveza.ad.partner.api.views.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.SplashApiAdView;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiSplashView extends SplashApiAdView<NativeAd2> {

    public ApiSplashView(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_api_splash;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        // Unlike the other views here, the logo comes from getSplashIconResourceId, keyed by the
        // same cp.
        return ApiUtils.getSplashIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
