/*
 * Supplies BookShelfCoverBaseTemplate with fixed resource ids for showing a NativeAd2 as a
 * bookshelf cover: a logo, an icon, a cover layout and a video layout. View creation and data
 * binding happen in the base template.
 */
package com.evveza.ad.k.k.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class OppoBookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {
    public OppoBookShelfCoverAd(Context context, NativeAd2 nativeAd2, TemplateAdListener listener) {
        super(context, nativeAd2, listener);
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_op;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_oppo;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_oppo_book_shelf_cover;
    }

    /**
     * Same video layout id as the banner and bookshelf list classes, so video ads share one layout
     * across these templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_oppo_video_height_wrap_layout;
    }
}
