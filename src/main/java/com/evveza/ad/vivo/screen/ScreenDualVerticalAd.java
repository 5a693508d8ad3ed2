/*
 * Reading-page interstitial with images stacked top and bottom, built on DualVerticalAdView; the
 * subclass adds no logic and supplies its layout, the shared wrap-height video layout and the
 * default icon and logo, forwarding the constructor arguments unchanged.
 */
package com.evveza.ad.vivo.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.DualVerticalAdView;

/**
 * 小说内页-插页广告，上下图样式
 */
public class ScreenDualVerticalAd extends DualVerticalAdView<NativeAd2> {
    public ScreenDualVerticalAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_screen_dual_vertical;
    }

    @Override
    public int videoLayoutId() {
        // The same video layout id as the other templates, so edits to that layout reach every one
        // of them.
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
