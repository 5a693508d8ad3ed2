/*
 * Sets the sign-in ad template's resources for NativeAd2 data: its own sign-in layout, with the
 * video layout and default icon and logo ids reused from the other templates.
 */
package com.evveza.ad.signin2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class SignInView extends SignInAdView<NativeAd2> {

    /**
     * Forwards to SignInAdView unchanged; this class keeps no state.
     */
    public SignInView(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_sign_in;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_fl;
    }

}
