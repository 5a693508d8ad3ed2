/*
 * Supplies the layout and the icon and logo drawables that the SingleImageBannerView parent uses
 * when it renders a NativeAd2 as a banner. The constructor hands its arguments straight to the
 * parent, and only these three resource hooks are overridden.
 */
package com.evveza.ad.mixstyle.banner;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.base.banner.SingleImageBannerView;

public class Banner203Style extends SingleImageBannerView<NativeAd2> {

    public Banner203Style(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_203;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_mi;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_xm;
    }
}
