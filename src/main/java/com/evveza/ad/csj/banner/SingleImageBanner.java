/*
 * Supplies the single-image banner layout and the fallback icon and logo resources to
 * SingleImageBannerView, which does the binding; unlike the other two banners, it overrides
 * neither the video layout nor onViewCreated.
 */
package com.evveza.ad.csj.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.base.banner.SingleImageBannerView;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class SingleImageBanner extends SingleImageBannerView<NativeAd2> {

    public SingleImageBanner(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }

}
