/*
 * Binds a NativeAd2 to the highlight screen ad base, which receives the constructor arguments as
 * they are; the overrides name the highlight layout, the shared video layout and the default icon
 * and logo.
 */
package com.evveza.ad.huawei.screen;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.mixscreen.HighLightScreenAd;

public class HuaweiScreenHighLightAd extends HighLightScreenAd<NativeAd2> {
    public HuaweiScreenHighLightAd(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
    }

    /**
     * This layout id is the only value not shared with the other screen templates.
     */
    @Override
    public int layoutId() {
        return R.layout.ad_huawei_screen_high_light;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_huawei_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_huawei;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_hw;
    }
}
