/*
 * Pairs the NormalBannerView base with fixed Android resource ids for a NativeAd2 ad. It keeps no
 * state and each override returns one constant from R, so a layout change means editing only these
 * returns.
 */
package com.evveza.ad.k.l.g.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.NormalBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BannerNormalAd extends NormalBannerView<NativeAd2> {
    public BannerNormalAd(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        // Among the overrides, this layout id is the only one that differs from the dual banner.
        return R.layout.ad_mix_banner_normal;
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
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
