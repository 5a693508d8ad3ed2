/*
 * Binds a NativeAd2 and its listener to BookShelfCoverBaseTemplate. It supplies the bookshelf
 * cover layout, a wrap-height layout for video, and default icon and logo resources, all through
 * overrides of methods the base template declares.
 */
package com.evveza.ad.style.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 视频，封面图--排版列表
 */
public class BookShelfCoverStyle extends BookShelfCoverBaseTemplate<NativeAd2> {
    public BookShelfCoverStyle(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override
    public int videoLayoutId() {
        // This is the same video layout that the bookshelf list style and the banner styles
        // return.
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
