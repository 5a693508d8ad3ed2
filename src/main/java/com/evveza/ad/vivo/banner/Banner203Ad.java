/*
 * Reading-page banner template that reuses SingleImageBannerView and only fills in resources: its
 * own layout plus the default icon and logo shared with the other templates here. The constructor
 * passes the context, ad and listener through unchanged.
 */
package com.evveza.ad.vivo.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.base.banner.SingleImageBannerView;

/**
 * 小说内页-banner广告，203自定义样式
 */
public class Banner203Ad extends SingleImageBannerView<NativeAd2> {

    public Banner203Ad(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_banner_203;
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
