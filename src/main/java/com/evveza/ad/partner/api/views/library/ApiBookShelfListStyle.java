/*
 * List-style bookshelf ad template for NativeAd2 ads, where each override returns a resource id:
 * either a fixed layout or an icon or logo id derived from the ad's cp value.
 */
package com.evveza.ad.partner.api.views.library;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.partner.api.ApiUtils;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class ApiBookShelfListStyle extends BookShelfListBaseTemplate<NativeAd2> {
    public ApiBookShelfListStyle(Context context, NativeAd2 nativeAd2, TemplateAdListener adListener) {
        super(context, nativeAd2, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_list_style;
    }

    @Override
    public int defaultIcon() {
        // The cp value is read through commonParams() and the id computed at each call rather than
        // stored in a field.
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
