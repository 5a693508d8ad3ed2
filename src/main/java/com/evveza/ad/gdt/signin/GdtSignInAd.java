/*
 * Ties the sign-in ad template SignInAdView to GDT resources. The constructor forwards NativeAd2
 * data and listener, and the overrides return icon, logo, sign-in layout and video layout ids.
 */
package com.evveza.ad.gdt.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class GdtSignInAd extends SignInAdView<NativeAd2> {
    public GdtSignInAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
        super(context, nativeADDataRef, adListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_gdt;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_gdt;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_sign_in;
    }

    /**
     * The video layout is the wrap-height layout shared with the other GDT templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }
}
