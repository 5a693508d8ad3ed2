/*
 * Normal banner view for NativeAd2 ads that supplies a layout, a video layout, and fallback icon
 * and logo ids that ApiUtils chooses by the ad's cp value; the rest lives in NormalBannerView.
 */
package com.evveza.ad.partner.api.views.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.NormalBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiBannerNormal extends NormalBannerView<NativeAd2> {
    public ApiBannerNormal(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_normal;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        return ApiUtils.getLogoResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        // Uses the shared wrap-height video layout, the same one the other API views in this
        // package tree return.
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
