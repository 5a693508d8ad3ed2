/*
 * Adapts SingleImageBannerView to NativeAd2 ads with the 203-style layout and the shared default
 * icon and logo.
 */
package com.evveza.ad.qumeng.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

/**
 * @Description: Qumeng 信息流 203 样式
 */
public class QumengBannerStyle203Ad extends SingleImageBannerView<NativeAd2> {

    /**
     * Passes arguments straight through. Unlike the other banners here, this class does not
     * override videoLayoutId, so the value from SingleImageBannerView applies.
     */
    public QumengBannerStyle203Ad(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_qtt;
    }
}
