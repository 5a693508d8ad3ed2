/*
 * Binds the sign-in template view to a NativeAd2. The constructor passes context, ad and listener
 * unchanged to SignInAdView, and the overrides return fixed resource ids for the main layout, the
 * wrap-height video layout, and the fallback icon and logo images.
 */
package com.evveza.ad.baidu.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.template.SignInAdView;

public class BaiduSignInAdView extends SignInAdView<NativeAd2> {

    public BaiduSignInAdView(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_sign_in;
    }

    /**
     * Returns the same wrap-height video layout as the two splash feed views, so editing that
     * resource changes all three.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_baidu;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_bd;
    }
}
