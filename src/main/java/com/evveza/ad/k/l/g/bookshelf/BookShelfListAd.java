/*
 * Configures the BookShelfListBaseTemplate base for a NativeAd2 ad with fixed resource ids. The
 * class holds no fields and adds no logic beyond these four constants.
 */
package com.evveza.ad.k.l.g.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfListBaseTemplate;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BookShelfListAd extends BookShelfListBaseTemplate<NativeAd2> {
    /**
     * The arguments pass to the base as given, and no null check happens here.
     */
    public BookShelfListAd(Context context, NativeAd2 ad, TemplateAdListener templateAdListener) {
        super(context, ad, templateAdListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_list_style;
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
