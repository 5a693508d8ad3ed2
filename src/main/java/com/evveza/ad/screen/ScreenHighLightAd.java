/*
 * Shows a NativeAd2 through HighLightScreenAd in the high-light screen layout and adds an optional
 * shake hint. onCreateView looks up the shake view and its tip text after the base call.
 * onViewCreated then shows both and appends them to the inherited clickList, unless the slot's
 * shakeSwitch is 0.
 */
package com.evveza.ad.screen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.mixscreen.HighLightScreenAd;
import com.evveza.ad.reader.view.ShakeViewWithoutSensor;

public class ScreenHighLightAd extends HighLightScreenAd<NativeAd2> {
    public ScreenHighLightAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_high_light;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }

    /**
     * Assigned only in onCreateView, so onViewCreated depends on that call having run first;
     * otherwise setVisibility below throws a NullPointerException.
     */
    ShakeViewWithoutSensor shakeView;
    TextView tipView;

    @Override
    public void onCreateView() {
        super.onCreateView();

        shakeView = findViewById(R.id.ad_mix_screen_high_light_shake_view);
        tipView = findViewById(R.id.ad_mix_screen_high_light_shake_tip);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // the shake hint is shown and clickable only when the slot enables it
        if (nativeAd.commonParams().getSlot().contentConfig.shakeSwitch == 0) return;
        // Any non-zero shakeSwitch, such as 1, reaches this point; each call appends the two views
        // to clickList again.
        shakeView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        clickList.add(shakeView);
        clickList.add(tipView);
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
