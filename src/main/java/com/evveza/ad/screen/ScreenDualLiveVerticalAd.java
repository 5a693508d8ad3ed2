/*
 * Gives LiveScreenPosterAdView, by overriding its methods, the resource ids it uses to show a
 * NativeAdInfo, rather than a NativeAd2, in the dual live vertical screen layout, with the shared
 * video layout and default icon and logo images.
 */
package com.evveza.ad.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.mixscreen.LiveScreenPosterAdView;

public class ScreenDualLiveVerticalAd extends LiveScreenPosterAdView<NativeAdInfo> {
    /**
     * Takes a NativeAdInfo to match the base class's type parameter, and forwards it unchanged.
     */
    public ScreenDualLiveVerticalAd(Context context, NativeAdInfo nativeAdInfo, TemplateAdListener adListener) {
        super(context, nativeAdInfo, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_live_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }
}
