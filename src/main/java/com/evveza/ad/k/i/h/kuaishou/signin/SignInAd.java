/*
 * Fills the sign-in ad view's resource ids for NativeAd2 content: a mipmap icon and logo, the
 * sign-in layout and the shared wrap-height video layout. The constructor hands every argument to
 * the base view unchanged.
 */
package com.evveza.ad.k.i.h.kuaishou.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class SignInAd extends SignInAdView<NativeAd2> {

    public SignInAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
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
        // This layout id is what separates the sign-in ad from the screen templates, which return
        // the same icon and logo.
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
