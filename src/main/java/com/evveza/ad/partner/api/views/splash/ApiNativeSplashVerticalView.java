/*
 * Vertical splash feed view for NativeAd2 ads that fills the AbstractSplashVerticalView hooks with
 * a layout, the wrap-height video layout, and icon and logo ids derived from the ad's cp value.
 */
package com.evveza.ad.partner.api.views.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiNativeSplashVerticalView extends AbstractSplashVerticalView<NativeAd2> {
    public ApiNativeSplashVerticalView(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        // Calls the icon lookup, matching defaultIcon, so both return one id for a given cp.
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
