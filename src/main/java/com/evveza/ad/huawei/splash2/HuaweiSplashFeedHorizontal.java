/*
 * Points the horizontal splash feed view for NativeAd2 at its layout, video layout, fallback logo
 * and fallback icon resources. The base view calls these four getters, so each id returned here is
 * what it inflates or falls back to.
 */
package com.evveza.ad.huawei.splash2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

/**
 * Horizontal splash feed style for NativeAd2. It only supplies resource ids; inflation and binding
 * are left to SplashFeedHorizontalView.
 */
public class HuaweiSplashFeedHorizontal extends SplashFeedHorizontalView<NativeAd2> {

    public HuaweiSplashFeedHorizontal(Context context, NativeAd2 nativeAdObj, TemplateAdListener templateAdListener) {
        super(context, nativeAdObj, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_huawei_splash_feed_horizontal;
    }

    @Override
    public int videoLayoutId() {
        // Same video layout as the vertical splash feed variant, so editing this layout affects
        // both views.
        return R.layout.ad_huawei_video_height_wrap_layout;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_hw;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_huawei;
    }
}
