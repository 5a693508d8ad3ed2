/*
 * Mixture-across screen ad for NativeAd2 ads that returns fixed layout and video layout ids and
 * computes fallback icon and logo ids from the cp value in the ad's common params.
 */
package com.evveza.ad.partner.api.views.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.MixtureAcrossAdView;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiScreenMixtureAcross extends MixtureAcrossAdView<NativeAd2> {
    public ApiScreenMixtureAcross(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_mixture_across;
    }

    @Override
    public int defaultIcon() {
        // The cp value comes from the inherited nativeAd field, so a null ad or null common params
        // throws NullPointerException here.
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        return ApiUtils.getLogoResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
