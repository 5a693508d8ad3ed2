/*
 * Highlight screen ad for NativeAd2 ads, extending HighLightScreenAd with its own layout, the
 * shared wrap-height video layout, and icon and logo fallbacks chosen by ApiUtils from the ad's cp
 * value.
 */
package com.evveza.ad.partner.api.views.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.HighLightScreenAd;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiScreenHighLight extends HighLightScreenAd<NativeAd2> {
    public ApiScreenHighLight(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_high_light;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        // The logo uses the logo lookup, not the icon lookup, even though both take the same cp.
        return ApiUtils.getLogoResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
