/*
 * Gives BookShelfListBaseTemplate, by overriding its methods, the resource ids it uses to show a
 * NativeAd2 in the bookshelf list style: the list layout, the video layout, and default icon and
 * logo images.
 */
package com.evveza.ad.bookshelf2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;

public class BookShelfListAd extends BookShelfListBaseTemplate<NativeAd2> {
    public BookShelfListAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        // Only this main layout differs from the cover variant; the icon, logo and video layout
        // ids are the same ones.
        return R.layout.ad_mix_book_shelf_list_style;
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
}
