/*
 * Fills in the BookShelfCoverBaseTemplate base for a NativeAd2 ad by returning constant ids from
 * R: the cover layout, the shared default icon and logo mipmaps, and the wrap-height video layout.
 */
package com.evveza.ad.k.l.g.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {
    public BookShelfCoverAd(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        // The other overrides return the same ids as the list-style shelf template.
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_px;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
