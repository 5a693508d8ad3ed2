/*
 * Configures a dual-image banner for a NativeAd2. The DualImageBannerView parent does the
 * rendering, and this subclass picks its layout, its icon and logo drawables, and the layout used
 * for video material.
 */
package com.evveza.ad.mixstyle.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.DualImageBannerView;

public class BannerDualStyle extends DualImageBannerView<NativeAd2> {

    public BannerDualStyle(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }


    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_mi;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_xm;
    }

    /**
     * This is the same wrap-height video layout that the other style classes return when they
     * override this hook.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
