/*
 * Wires a NativeAd2 into the sign-in ad view by returning the sign-in layout, the shared video
 * layout and the default icon and logo; the constructor relays context, ad and listener to the
 * base.
 */
package com.evveza.ad.huawei.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class HuaweiSignInAd extends SignInAdView<NativeAd2> {
    public HuaweiSignInAd(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    /**
     * Only this layout id is particular to the sign-in placement.
     */
    @Override
    public int layoutId() {
        return R.layout.ad_huawei_sign_in;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_huawei_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_huawei;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_hw;
    }
}
