/*
 * Gives the SingleImageBannerView base its layout and fallback image ids for a NativeAd2 ad, and
 * hands the constructor arguments to the base untouched.
 */
package com.evveza.ad.k.l.g.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.SingleImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * Unlike the dual and normal banners, this class does not override videoLayoutId.
 */
public class BannerSingleAd extends SingleImageBannerView<NativeAd2> {
    public BannerSingleAd(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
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
