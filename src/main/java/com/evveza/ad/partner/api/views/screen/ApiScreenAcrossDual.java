/*
 * Dual-across screen ad template for NativeAd2 ads that fills in the layout, video layout and
 * fallback image ids ScreenDualAcrossBaseTemplate asks for, with the icon and logo chosen from the
 * ad's cp value.
 */
package com.evveza.ad.partner.api.views.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiScreenAcrossDual extends ScreenDualAcrossBaseTemplate<NativeAd2> {
    public ApiScreenAcrossDual(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int layoutId() {
        // Only the main layout differs between these screen views, and the video layout below is
        // shared.
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int defaultIcon() {
        return ApiUtils.getIconResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int defaultLogo() {
        return ApiUtils.getLogoResourceId(nativeAd.commonParams().getCp());
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
