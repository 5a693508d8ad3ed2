/*
 * Gives the bookshelf list-style ad template its resources for NativeAd2 data. Only the main
 * layout differs from the cover variant; the video layout, icon and logo ids are the same ones the
 * cover view returns.
 */
package com.evveza.ad.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;

public class BookShelfListView extends BookShelfListBaseTemplate<NativeAd2> {

    /**
     * Adds no state; everything goes straight to BookShelfListBaseTemplate.
     */
    public BookShelfListView(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_book_shelf_list_style;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_fl;
    }
}
