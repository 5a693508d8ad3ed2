/*
 * Configures the cover-style bookshelf template for a NativeAd2. BookShelfCoverBaseTemplate
 * renders the ad, and this subclass supplies the cover layout, the icon and logo drawables, and
 * the wrap-height video layout.
 */
package com.evveza.ad.mixstyle.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class BookShelfCoverStyle extends BookShelfCoverBaseTemplate<NativeAd2> {
    public BookShelfCoverStyle(Context context, NativeAd2 ad, TemplateAdListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_mi;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_xm;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    /**
     * The video layout matches the list style, so the two bookshelf styles differ only in
     * layoutId.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
