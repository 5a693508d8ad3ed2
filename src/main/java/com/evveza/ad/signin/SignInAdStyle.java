/*
 * Supplies SignInAdView with the resource IDs for a sign-in ad: the main layout, a fallback icon,
 * a logo and the video container layout. The inherited view reads them through these overridden
 * hooks.
 */
package com.evveza.ad.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class SignInAdStyle extends SignInAdView<NativeAd2> {
    public SignInAdStyle(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_yky;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_kl;
    }

    /**
     * The same wrap-height video layout, icon and logo are returned by both splash feed styles;
     * only layoutId differs among the three.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
