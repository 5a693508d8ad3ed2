/*
 * Plugs these native ads into the normal banner base by returning resource ids only: the default
 * icon and logo images, the ad_mix_banner_normal layout and a separate layout for video material.
 */
package com.evveza.ad.kuaishou.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.NormalBannerView;

public class KsNormalBannerStyle extends NormalBannerView<NativeAdObj> {

    public KsNormalBannerStyle(Context context, NativeAdObj bannerAd, TemplateAdListener adDisplayListener) {
        super(context, bannerAd, adDisplayListener);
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
        return R.layout.ad_mix_banner_normal;
    }

    /**
     * Video material uses the shared wrap-height layout rather than the banner layout above.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
