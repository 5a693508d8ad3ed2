/*
 * Bookshelf list-style ad built on BookShelfListBaseTemplate; it supplies only resource ids
 * through overridden hooks, namely its list layout, the shared wrap-height video layout and the
 * default icon and logo, and forwards constructor arguments as given.
 */
package com.evveza.ad.vivo.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;

/**
 * 书架-列表样式广告
 */
public class BookShelfListAd extends BookShelfListBaseTemplate<NativeAd2> {

    public BookShelfListAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_book_shelf_list_style;
    }

    @Override
    public int videoLayoutId() {
        // The video layout is shared with the cover ad and the other templates, so a change to it
        // affects them all.
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_vv;
    }
}
