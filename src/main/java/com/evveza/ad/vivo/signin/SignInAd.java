/*
 * Welfare sign-in ad built on SignInAdView; it supplies only resource ids, its sign-in layout, the
 * shared wrap-height video layout and the default icon and logo, and hands its constructor
 * arguments to the base unchanged.
 */
package com.evveza.ad.vivo.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.template.SignInAdView;

/**
 * 签到福利-签到广告
 */
public class SignInAd extends SignInAdView<NativeAd2> {

    public SignInAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_sign_in;
    }

    @Override
    public int videoLayoutId() {
        // This is the same video layout the other templates use, so changing it affects all of
        // them.
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_vv;
    }
}
