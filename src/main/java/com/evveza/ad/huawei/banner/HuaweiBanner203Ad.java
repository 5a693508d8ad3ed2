/*
 * Plugs a NativeAd2 into the single-image banner base view by naming its layout and its default
 * icon and logo resources; the constructor passes context, ad and listener through unchanged.
 */
package com.evveza.ad.huawei.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class HuaweiBanner203Ad extends SingleImageBannerView<NativeAd2> {
    public HuaweiBanner203Ad(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_huawei_banner_203;
    }

    /**
     * Icon and logo ids are the same ones every template in these files returns.
     */
    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_huawei;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_hw;
    }
}
