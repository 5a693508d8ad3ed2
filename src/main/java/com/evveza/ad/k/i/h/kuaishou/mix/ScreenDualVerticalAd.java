/*
 * Binds the dual vertical ad view to NativeAd2 and supplies its resource ids: a mipmap icon and
 * logo, the dual vertical screen layout and the shared video layout. The constructor forwards the
 * context, the ad and the listener without changes.
 */
package com.evveza.ad.k.i.h.kuaishou.mix;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.DualVerticalAdView;

public class ScreenDualVerticalAd extends DualVerticalAdView<NativeAd2> {


    public ScreenDualVerticalAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_kuaishou;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_ks;
    }

    @Override
    public int layoutId() {
        // This is the layout id that separates this class from the dual-across template, which
        // returns the same icon, logo and video ids.
        return R.layout.ad_mix_screen_dual_vertical;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }


}
