/*
 * Supplies the dual-image banner base with resource ids for a NativeAd2 entity through its
 * overrides: a banner layout, a wrap-height layout for video, and fallback logo and icon
 * drawables. It adds no fields, so each override returns a constant.
 */
package com.evveza.ad.baidu.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.DualImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BaiduBannerDual extends DualImageBannerView<NativeAd2> {

    public BaiduBannerDual(Context context, NativeAd2 entity, TemplateAdListener templateAdListener) {
        super(context, entity, templateAdListener);
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_bd;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_baidu;
    }

}
