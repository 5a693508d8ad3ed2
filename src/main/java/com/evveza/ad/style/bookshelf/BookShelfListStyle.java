/*
 * Binds a NativeAd2 and its listener to BookShelfListBaseTemplate. It supplies the bookshelf list
 * layout, a wrap-height layout for video, and default icon and logo resources, all through
 * overrides of methods the base template declares.
 */
package com.evveza.ad.style.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 视频，普通视频-排版列表
 */
public class BookShelfListStyle extends BookShelfListBaseTemplate<NativeAd2> {
    public BookShelfListStyle(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_list_style;
    }

    @Override
    public int videoLayoutId() {
        // Shared with the cover style, so both bookshelf templates size video the same way.
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_yky;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_kl;
    }
}
