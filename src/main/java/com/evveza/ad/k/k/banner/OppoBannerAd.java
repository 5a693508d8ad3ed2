/*
 * Supplies the single-image banner base class with three fixed resource ids for a NativeAd2: a
 * logo, an icon and a banner layout. Building and filling the view is left entirely to
 * SingleImageBannerView.
 */
package com.evveza.ad.k.k.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class OppoBannerAd extends SingleImageBannerView<NativeAd2> {
    public OppoBannerAd(Context context, NativeAd2 nativeAd2, TemplateAdListener adListener) {
        super(context, nativeAd2, adListener);
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_op;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_oppo;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_oppo_banner_203;
    }
}
