/*
 * Supplies the SignInAdView base with the sign-in layout, the default icon and logo mipmaps, and
 * the wrap-height video layout for a NativeAd2 ad. It adds no fields or logic of its own.
 */
package com.evveza.ad.k.l.g.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.template.SignInAdView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class SignInAd extends SignInAdView<NativeAd2> {

    public SignInAd(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        // Only the layout id is specific to sign-in.
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
