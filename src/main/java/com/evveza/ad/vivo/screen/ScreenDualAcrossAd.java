/*
 * Reading-page interstitial with two images side by side, built on ScreenDualAcrossBaseTemplate.
 * The subclass only provides resource ids: its own layout, the shared wrap-height video layout and
 * the default icon and logo. All constructor arguments pass straight through to the base.
 */
package com.evveza.ad.vivo.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

/**
 * 小说内页-插页广告，左右双图横板样式
 */
public class ScreenDualAcrossAd extends ScreenDualAcrossBaseTemplate<NativeAd2> {
    public ScreenDualAcrossAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_screen_dual_across;
    }

    @Override
    public int videoLayoutId() {
        // This shared video layout id also appears in the sibling screen templates, so changing it
        // is not local to this ad.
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
