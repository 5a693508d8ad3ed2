/*
 * Binds a NativeAd2 and its listener to SingleImageBannerView and supplies its layout plus default
 * icon and logo resources. Unlike the dual and normal banner styles, it does not override a video
 * layout.
 */
package com.evveza.ad.style.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.SingleImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 长图/图文/素材图，标准-基础信息
 */
public class BannerStyleStandard extends SingleImageBannerView<NativeAd2> {
    public BannerStyleStandard(Context context, NativeAd2 obj, TemplateAdListener listener) {
        super(context, obj, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_yky;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_kl;
    }
}
