/*
 * Horizontal splash feed view for NativeAd2 ads that gives SplashFeedHorizontalView its layout,
 * the wrap-height video layout, and fallback image ids resolved from the ad's cp value.
 */
package com.evveza.ad.partner.api.views.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class ApiNativeSplashHorizontalView extends SplashFeedHorizontalView<NativeAd2> {
    public ApiNativeSplashHorizontalView(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        // Uses getIconResourceId like defaultIcon, so the logo id equals the icon id for any cp.
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
