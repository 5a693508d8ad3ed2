package com.evveza.ad.partner.mimo.template.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

/**
 * Welfare sign-in slot for mimo native ads. The base view does the drawing; this class supplies
 * the mimo resources only.
 */
public class WelfareSignInView extends SignInAdView<NativeAd2> {
    public WelfareSignInView(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_mi;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_xm;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_sign_in;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
