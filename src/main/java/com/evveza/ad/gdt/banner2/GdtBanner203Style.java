/*
 * Gives the single-image banner base class its layout plus default icon and logo drawables. The
 * base view uses these resources to render a NativeAd2. The constructor only hands the context, ad
 * and listener to the base class.
 */
package com.evveza.ad.gdt.banner2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class GdtBanner203Style extends SingleImageBannerView<NativeAd2> {

    public GdtBanner203Style(Context context, NativeAd2 nativeAd2, TemplateAdListener listener) {
        super(context, nativeAd2, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_banner_203;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_fl;
    }

}
