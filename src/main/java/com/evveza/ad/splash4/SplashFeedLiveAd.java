/*
 * Gives SplashFeedLiveView, by overriding its methods, the resource ids it uses to show a
 * NativeAdInfo as a live splash feed ad: the layout and default icon and logo images.
 */
package com.evveza.ad.splash4;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.nativeview.splash.SplashFeedLiveView;

public class SplashFeedLiveAd extends SplashFeedLiveView<NativeAdInfo> {
    public SplashFeedLiveAd(Context context, NativeAdInfo nativeAdInfo, TemplateAdListener adListener) {
        super(context, nativeAdInfo, adListener);
    }

    /**
     * Only the layout, icon and logo ids are overridden in this class.
     */
    @Override
    public int layoutId() {
        return R.layout.ad_mix_splash_feed_live;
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
