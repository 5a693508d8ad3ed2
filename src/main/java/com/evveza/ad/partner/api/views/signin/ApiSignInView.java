/*
 * Sign-in ad view for NativeAd2 ads that supplies its layout, the wrap-height video layout, and
 * fallback image ids looked up by the ad's cp value through ApiUtils.
 */
package com.evveza.ad.partner.api.views.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.template.SignInAdView;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiSignInView extends SignInAdView<NativeAd2> {
    public ApiSignInView(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        // Makes the same call as defaultIcon, so for a given cp the logo and icon ids are equal.
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
