/*
 * Vertical splash feed view for a NativeAd2, built on AbstractSplashVerticalView. It supplies the
 * vertical layout plus the same wrap-height video layout, default icon and logo that the
 * horizontal factory uses.
 */
package com.evveza.ad.splash3;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

public class VerticalSplashViewFactory extends AbstractSplashVerticalView<NativeAd2> {


    public VerticalSplashViewFactory(Context context, NativeAd2 ad, TemplateAdListener listener) {
        // The arguments go to the base class unchanged; this class adds only resource IDs.
        super(context, ad, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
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
