/*
 * Plugs these native ads into the bookshelf cover template by returning resource ids only: the
 * ad_mix_book_shelf_cover layout, a wrap-height video layout, and the default icon and logo
 * images.
 */
package com.evveza.ad.kuaishou.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class KsBookShelfCoverStyle extends BookShelfCoverBaseTemplate<NativeAdObj> {

    public KsBookShelfCoverStyle(Context context, NativeAdObj mixAd, TemplateAdListener adDisplayListener) {
        super(context, mixAd, adDisplayListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    /**
     * The same wrap-height video layout is returned by the banner and bookshelf list styles.
     */
    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_kuaishou;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_ks;
    }
}
