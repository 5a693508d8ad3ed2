/*
 * Bookshelf cover ad template for NativeAd2 ads, supplying its cover layout, the wrap-height video
 * layout, and fallback icon and logo ids that ApiUtils picks from the ad's cp value.
 */
package com.evveza.ad.partner.api.views.library;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiBookShelfCoverView extends BookShelfCoverBaseTemplate<NativeAd2> {
    public ApiBookShelfCoverView(Context context, NativeAd2 nativeAd2, TemplateAdListener adListener) {
        // Hands the context, ad and listener straight to the base template, which holds the ad as
        // the nativeAd field read by the overrides below.
        super(context, nativeAd2, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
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
