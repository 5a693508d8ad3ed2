/*
 * Binds a NativeAd2 and its listener to NormalBannerView. It returns the resources that view asks
 * for: the normal banner layout, the same wrap-height video layout as the dual style, and the
 * default icon and logo.
 */
package com.evveza.ad.style.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.NormalBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 视频，普通视频-排版列表
 */
public class BannerStyleNormal extends NormalBannerView<NativeAd2> {
    public BannerStyleNormal(Context context, NativeAd2 obj, TemplateAdListener listener) {
        super(context, obj, listener);
    }

    public int layoutId() {
        return R.layout.ad_mix_banner_normal;
    }

    @Override
    public int videoLayoutId() {
        // Both banner styles with video content return this same layout.
        return R.layout.ad_mix_video_height_wrap_layout;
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
