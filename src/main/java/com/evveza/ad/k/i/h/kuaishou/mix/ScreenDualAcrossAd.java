/*
 * Supplies resource ids to a dual-across screen template that is bound to NativeAd2. These ids are
 * a default icon and a default logo from mipmaps, the screen layout and a wrap-height video
 * layout. The constructor passes its arguments to the base class unchanged.
 */
package com.evveza.ad.k.i.h.kuaishou.mix;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.ScreenDualAcrossBaseTemplate;

public class ScreenDualAcrossAd extends ScreenDualAcrossBaseTemplate<NativeAd2> {


    public ScreenDualAcrossAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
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
        return R.layout.ad_mix_screen_dual_across;
    }

    @Override
    public int videoLayoutId() {
        // This video layout is shared by all the template classes in this document, so editing it
        // changes every one of them.
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
