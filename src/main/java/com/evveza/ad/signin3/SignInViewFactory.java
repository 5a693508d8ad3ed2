/*
 * Sign-in template view for a NativeAd2 that only supplies resources to SignInAdView: the sign-in
 * layout, a wrap-height video layout, and default icon and logo drawables. The constructor passes
 * its arguments through unchanged.
 */
package com.evveza.ad.signin3;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class SignInViewFactory extends SignInAdView<NativeAd2> {


    public SignInViewFactory(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int videoLayoutId() {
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
