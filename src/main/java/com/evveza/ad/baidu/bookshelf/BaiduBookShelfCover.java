/*
 * Binds the bookshelf cover template base to a NativeAd2 ad by returning its resource ids: the
 * cover layout, the wrap-height video layout also used by the banner and screen templates here,
 * and fallback logo and icon drawables. Construction passes everything straight to the base.
 */
package com.evveza.ad.baidu.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class BaiduBookShelfCover extends BookShelfCoverBaseTemplate<NativeAd2> {
    public BaiduBookShelfCover(Context context, NativeAd2 nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override
    public int videoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int defaultLogo() {
        return R.mipmap.yyad_logo_com_bd;
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_baidu;
    }
}
