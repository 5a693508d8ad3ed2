/*
 * Single-image banner view for NativeAd2 ads that supplies its layout plus fallback icon and logo
 * ids, while rendering and listener handling stay in SingleImageBannerView.
 */
package com.evveza.ad.partner.api.views.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.SingleImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiBanner203 extends SingleImageBannerView<NativeAd2> {
    public ApiBanner203(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }

    @Override
    public int defaultIcon() {
        // Looks up the id from the inherited ad's cp value on every call, so a null ad or null
        // common params throws here.
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        return ApiUtils.getLogoResourceId(nativeAd.commonParams().getCp());
    }
}
