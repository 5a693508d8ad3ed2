/*
 * Ties the dual-image banner template to GDT resources. The NativeAd2 data and listener go
 * straight to DualImageBannerView, and each override returns only a resource id.
 */
package com.evveza.ad.gdt.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.DualImageBannerView;

public class GdtBannerDualAd extends DualImageBannerView<NativeAd2> {
    public GdtBannerDualAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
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

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_banner_dual;
    }

    /**
     * Returns the wrap-height video layout shared by the other GDT templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }
}
