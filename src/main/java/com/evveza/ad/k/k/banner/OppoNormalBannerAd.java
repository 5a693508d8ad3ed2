/*
 * Gives NormalBannerView the fixed resource ids it asks for when showing a NativeAd2: a logo, an
 * icon, a normal banner layout and a video layout. All construction and rendering stays in the
 * base class.
 */
package com.evveza.ad.k.k.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.NormalBannerView;

public class OppoNormalBannerAd extends NormalBannerView<NativeAd2> {
    public OppoNormalBannerAd(Context context, NativeAd2 nativeAd2, TemplateAdListener adListener) {
        super(context, nativeAd2, adListener);
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_op;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_oppo;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_oppo_banner_normal;
    }

    /**
     * This video layout id is shared with the dual banner and bookshelf templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_oppo_video_height_wrap_layout;
    }
}
