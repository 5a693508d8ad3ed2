/*
 * Supplies the single-image banner base with resource ids for these native ads: a default icon, a
 * default logo and the ad_mix_banner_203 layout, with no logic of its own beyond returning them.
 */
package com.evveza.ad.kuaishou.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class KsBanner203Style extends SingleImageBannerView<NativeAdObj> {

    public KsBanner203Style(Context context, NativeAdObj mixAd, TemplateAdListener adDisplayListener) {
        super(context, mixAd, adDisplayListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_kuaishou;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_ks;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }
}
