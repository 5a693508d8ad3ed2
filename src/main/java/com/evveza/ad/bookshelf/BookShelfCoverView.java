/*
 * Supplies the resource ids that a bookshelf cover ad template needs for NativeAd2 data. It
 * overrides four resource hooks declared by BookShelfCoverBaseTemplate: the cover layout, a shared
 * video layout, and mipmap ids for the default icon and logo.
 */
package com.evveza.ad.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class BookShelfCoverView extends BookShelfCoverBaseTemplate<NativeAd2> {

    /**
     * Hands the context, ad data and listener to the base template unchanged; this class keeps no
     * fields of its own.
     */
    public BookShelfCoverView(Context context, NativeAd2 data, TemplateAdListener listener) {
        super(context, data, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_book_shelf_cover;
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
