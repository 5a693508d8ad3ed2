/*
 * Gives DualImageBannerView fixed resource ids for a NativeAd2: a logo, an icon, a dual-image
 * banner layout and a separate video layout. The base class does all building and binding; this
 * subclass only chooses the resources.
 */
package com.evveza.ad.k.k.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.DualImageBannerView;

public class OppoDualBannerAd extends DualImageBannerView<NativeAd2> {
    public OppoDualBannerAd(Context context, NativeAd2 nativeAd2, TemplateAdListener adListener) {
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
        return R.layout.ad_oppo_banner_dual;
    }

    /**
     * The same video layout id is returned by the normal banner and both bookshelf templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_oppo_video_height_wrap_layout;
    }
}
