/*
 * Gives BookShelfCoverBaseTemplate, by overriding its methods, the resource ids it uses to show a
 * NativeAd2 as a bookshelf cover: the cover layout, the video layout, and default icon and logo
 * images.
 */
package com.evveza.ad.bookshelf2;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class BookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {
    /**
     * Passes context, ad and listener unchanged to the base template; this subclass keeps no state
     * of its own.
     */
    public BookShelfCoverAd(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_tt;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
