/*
 * Supplies the same four resource getters as the horizontal variant, but on
 * AbstractSplashVerticalView and with the vertical splash feed layout as the main layout.
 */
package com.evveza.ad.huawei.splash2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.nativeview.splash.AbstractSplashVerticalView;

public class HuaweiSplashFeedVertical extends AbstractSplashVerticalView<NativeAd2> {

    public HuaweiSplashFeedVertical(Context context, NativeAd2 nativeAdObj, TemplateAdListener templateAdListener) {
        super(context, nativeAdObj, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_huawei_splash_feed_vertical;
    }

    @Override
    public int videoLayoutId() {
        // This video layout id matches the horizontal variant's, so both views share one video
        // container.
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
