/*
 * Gives the normal banner base class a banner layout, a video layout, and default icon and logo
 * drawables. The constructor hands the context, ad and listener to the base class unchanged.
 */
package com.evveza.ad.gdt.banner2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.NormalBannerView;

public class GdtBannerNormalStyle extends NormalBannerView<NativeAd2> {

    public GdtBannerNormalStyle(Context context, NativeAd2 nativeAd2, TemplateAdListener listener) {
        super(context, nativeAd2, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_banner_normal;
    }

    /**
     * GdtBannerDualStyle returns the same video layout; only the banner layout differs.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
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
