/*
 * Ties the single-image banner template to GDT resources. The constructor passes the NativeAd2
 * data and listener straight to SingleImageBannerView, and each override only returns a resource
 * id.
 */
package com.evveza.ad.gdt.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class GdtBannerAd extends SingleImageBannerView<NativeAd2> {
    public GdtBannerAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
        super(context, nativeADDataRef, adListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_gdt;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_gdt;
    }


    /**
     * This class does not override the video layout.
     */
    @Override
    public int layoutId() {
        return R.layout.ad_gdt_banner_203;
    }


}
