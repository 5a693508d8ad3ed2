/*
 * Binds the DualImageBannerView base to concrete Android resources for a NativeAd2 ad. Each
 * override returns a fixed resource id from R, and the constructor passes its three arguments to
 * the base unchanged.
 */
package com.evveza.ad.k.l.g.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.DualImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BannerDualAd extends DualImageBannerView<NativeAd2> {
    public BannerDualAd(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int videoLayoutId() {
        // This is the same wrap-height video layout that most templates in this package return.
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
