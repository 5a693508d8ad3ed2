/*
 * Ties the bookshelf cover template to GDT resources. BookShelfCoverBaseTemplate gets the
 * NativeAd2 data and listener as passed, and the overrides return icon, logo, cover layout and
 * video layout resource ids.
 */
package com.evveza.ad.gdt.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class GdtBookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {
    public GdtBookShelfCoverAd(Context context, NativeAd2 nativeADDataRef, TemplateAdListener adListener) {
        super(context, nativeADDataRef, adListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_gdt;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_gdt;
    }

    @Override
    public int layoutId() {
        return R.layout.ad_gdt_book_shelf_cover;
    }

    /**
     * The video layout is the wrap-height layout shared with the other GDT templates.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_gdt_video_height_wrap_layout;
    }

}
