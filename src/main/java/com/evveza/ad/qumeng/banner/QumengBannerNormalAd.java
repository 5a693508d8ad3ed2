/*
 * Adapts NormalBannerView to NativeAd2 ads by returning fixed resource IDs for the normal banner
 * layout, the video layout, and the default icon and logo.
 */
package com.evveza.ad.qumeng.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.NormalBannerView;

/**
 * @Description: Qumeng Banner
 */
public class QumengBannerNormalAd extends NormalBannerView<NativeAd2> {

    public QumengBannerNormalAd(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_normal;
    }

    @Override
    public int videoLayoutId() {
        // Every template in this package that overrides videoLayoutId returns this same video
        // layout.
        return R.layout.ad_mix_video_height_wrap_layout;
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
