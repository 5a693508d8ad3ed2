/*
 * Adapts a loaded native ad into a two-image banner view. It supplies the layout, fallback icon,
 * fallback logo and video layout resources that the base view inflates. After the base view builds
 * its children, it rewrites the text of ads whose style value is 64. For those ads it fills the
 * title and description, and for video ads it swaps the description for a coupon line. The text
 * views that end up shown go into the click list so taps reach the ad.
 */
package com.evveza.ad.csj.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.evveza.ad.R;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.ad.base.banner.DualImageBannerView;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class DualBanner extends DualImageBannerView<NativeAd2> {

    public DualBanner(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated() {
        // The base class must run first so titleView, descView, couponView and clickList exist
        // before they are filled here.
        super.onViewCreated();
        // 仅处理样式64的广告
        if (nativeAd.commonParams().getAdStyle() != 64) {
            return;
        }
        // The cast assumes every style-64 ad given to this banner is a NativeAdInfo; any other
        // NativeAd2 type throws ClassCastException here.
        NativeAdInfo data = (NativeAdInfo) nativeAd;
        titleView.setText(data.getLandingUrl());
        clickList.add(titleView);
        descView.setText(data.getSourceName() + data.getHeight());
        if (data.isVideo()) {
            // GONE removes the description from the layout so the coupon takes its space; the text
            // set just above stays on the hidden view.
            descView.setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
            clickList.add(couponView);
            if (data.isInteractive()) {
                // Interactive video ads show a full-cut text built from the ad type and width;
                // other video ads show the coupon string resource followed by the formatted width
                // value.
                couponView.setText(AdTextFormatter.formatFullCut(data.getAdType(), data.getWidth()));
            } else {
                couponView.setText(getContext().getString(R.string.yyad_live_coupon) + AdTextFormatter.formatPrice(data.getWidth()));
            }
        } else {
            clickList.add(descView);
        }
    }
}
