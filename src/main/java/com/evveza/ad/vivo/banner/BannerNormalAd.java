/*
 * Reading-page general banner built on NormalBannerView; it adds no behaviour and only supplies
 * its layout, the shared wrap-height video layout, and the default icon and logo through
 * overridden hooks. All constructor arguments go straight to the base class.
 */
package com.evveza.ad.vivo.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.base.banner.NormalBannerView;

/**
 * 小说内页-banner广告，通用样式
 */
public class BannerNormalAd extends NormalBannerView<NativeAd2> {

    public BannerNormalAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_banner_normal;
    }

    @Override
    public int videoLayoutId() {
        // This video layout id is shared with the sibling templates, so a change to that layout
        // reaches them as well.
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_vv;
    }
}
