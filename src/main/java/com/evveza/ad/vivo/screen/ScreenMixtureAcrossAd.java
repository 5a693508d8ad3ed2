/*
 * Reading-page interstitial in a mixed horizontal layout, built on MixtureAcrossAdView. The
 * subclass adds no behaviour and only supplies its layout, the shared wrap-height video layout and
 * the default icon and logo, passing every constructor argument straight to the base.
 */
package com.evveza.ad.vivo.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.MixtureAcrossAdView;

/**
 * 小说内页-插页广告，混合横板样式
 */
public class ScreenMixtureAcrossAd extends MixtureAcrossAdView<NativeAd2> {
    public ScreenMixtureAcrossAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_screen_mixture_across;
    }

    @Override
    public int videoLayoutId() {
        // The video layout id matches the one the other templates return, so an edit to that
        // layout is shared.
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
