/*
 * Gives the single-image banner base its layout and the fallback logo and icon drawables for a
 * NativeAd2 card, each through an override of the base. The constructor passes the card and
 * listener on unchanged and keeps no state of its own.
 */
package com.evveza.ad.baidu.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.SingleImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BaiduBannerBasic extends SingleImageBannerView<NativeAd2> {

    public BaiduBannerBasic(Context context, NativeAd2 card, TemplateAdListener templateAdListener) {
        super(context, card, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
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
