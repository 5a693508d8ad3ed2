/*
 * Shows a NativeAdInfo through LiveScreenAdView in the live screen layout and adds an optional
 * shake hint. onCreateView finds the shake view and its tip text after the base call.
 * onViewCreated shows both and appends them to the inherited clickList, unless the slot's
 * shakeSwitch is 0.
 */
package com.evveza.ad.screen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.mixscreen.LiveScreenAdView;
import com.evveza.ad.reader.view.ShakeViewWithoutSensor;

public class ScreenLiveAd extends LiveScreenAdView<NativeAdInfo> {
    public ScreenLiveAd(Context context, NativeAdInfo nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_screen_live;
    }

    @Override
    public int videoLayoutId() {
        // Returns 0, which Android never assigns as a resource id, so unlike the sibling templates
        // this class names no video layout.
        return 0;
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
     * Set only in onCreateView; onViewCreated dereferences them, so it depends on onCreateView
     * having run first.
     */
    ShakeViewWithoutSensor shakeView;
    TextView tipView;

    @Override
    public void onCreateView() {
        super.onCreateView();

        shakeView = findViewById(R.id.ad_mix_screen_live_shake_view);
        tipView = findViewById(R.id.ad_mix_screen_live_shake_tip);

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // the shake hint is shown and clickable only when the slot enables it
        if (nativeAd.commonParams().getSlot().contentConfig.shakeSwitch == 0) return;
        shakeView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        clickList.add(shakeView);
        clickList.add(tipView);
    }
}
