/*
 * Adapts the LiveScreenAdView base to a NativeAdInfo ad, returning constant resource ids for the
 * layout, icon and logo, and 0 for the video layout.
 */
package com.evveza.ad.k.l.g.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.mixscreen.LiveScreenAdView;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ScreenLiveAd extends LiveScreenAdView<NativeAdInfo> {
    public ScreenLiveAd(Context context, NativeAdInfo ad, TemplateAdListener listener) {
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
        return R.layout.ad_mix_screen_live;
    }

    /**
     * 0 is Android's null resource id (Resources.ID_NULL), whereas the other screen templates
     * return the wrap-height video layout.
     */
    @Override
    public int videoLayoutId() {
        // No separate video layout.
        return 0;
    }
}
