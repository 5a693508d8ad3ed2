/*
 * Specialises the LiveScreenPosterAdView base for a NativeAdInfo ad rather than a NativeAd2 one.
 * It returns fixed ids for the dual live vertical layout, the default icon and logo, and the
 * wrap-height video layout.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.mixscreen.LiveScreenPosterAdView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenDualLiveVerticalAd extends LiveScreenPosterAdView<NativeAdInfo> {
    public ScreenDualLiveVerticalAd(Context context, NativeAdInfo ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_dual_live_vertical;
    }

    @Override
    public int videoLayoutId() {
        // Unlike ScreenLiveAd, this live template does supply a video layout.
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
