/*
 * Dual-image banner view for NativeAd2 ads that names its layout and the shared wrap-height video
 * layout, and derives fallback icon and logo ids from the ad's cp value.
 */
package com.evveza.ad.partner.api.views.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.DualImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiDualBanner extends DualImageBannerView<NativeAd2> {


    public ApiDualBanner(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int defaultIcon() {
        // Icon and logo use separate ApiUtils lookups keyed by the same cp value, so both follow
        // the ad's cp.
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
