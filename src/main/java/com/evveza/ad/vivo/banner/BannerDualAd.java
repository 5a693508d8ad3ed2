/*
 * Reading-page dual-image banner that reuses DualImageBannerView and supplies only resource ids
 * through the overridden hooks: its own layout, the shared wrap-height video layout and the common
 * default icon and logo. The constructor forwards every argument unchanged.
 */
package com.evveza.ad.vivo.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.base.banner.DualImageBannerView;

/**
 * 小说内页-banner广告，双图样式
 */
public class BannerDualAd extends DualImageBannerView<NativeAd2> {

    public BannerDualAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_banner_dual;
    }

    @Override
    public int videoLayoutId() {
        // The same video layout id is returned by the other templates in these packages, so
        // editing that layout affects all of them.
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
