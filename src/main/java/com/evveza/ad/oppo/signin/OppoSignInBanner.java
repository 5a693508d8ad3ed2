/*
 * Oppo variant of the sign-in template view. The constructor passes context, ad and listener to
 * SignInAdView, and the overrides supply the layout, video layout, default icon and default logo
 * resource ids that template's hooks ask for.
 */
package com.evveza.ad.oppo.signin;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.template.SignInAdView;

public class OppoSignInBanner extends SignInAdView<NativeAd2> {

    public OppoSignInBanner(Context context, NativeAd2 feedAd, final TemplateAdListener listener) {
        super(context, feedAd, listener);
    }

    @Override
    public int layoutId() {
        // The sign-in layout is unique to this class, while the remaining ids repeat those of the
        // other Oppo templates.
        return R.layout.ad_oppo_sign_in;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_oppo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_oppo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_op;
    }
}
