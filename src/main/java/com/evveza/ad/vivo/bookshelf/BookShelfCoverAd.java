/*
 * Bookshelf cover ad built on BookShelfCoverBaseTemplate; the subclass only provides resource ids
 * for its layout, the shared wrap-height video layout and the default icon and logo, and its
 * constructor hands every argument to the base template unchanged.
 */
package com.evveza.ad.vivo.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

/**
 * 书架-封面广告
 */
public class BookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {

    public BookShelfCoverAd(Context context, NativeAd2 adInfo, TemplateAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_vivo_book_shelf_cover;
    }

    @Override
    public int videoLayoutId() {
        // The video layout here is the one shared by every template in these packages, so edits to
        // it are not local to the cover ad.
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
