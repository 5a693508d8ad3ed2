/*
 * Supplies BookShelfCoverBaseTemplate with the bookshelf cover layout, the shared video layout,
 * and the default icon and logo for a NativeAd2, and it holds no state and adds no behaviour.
 */
package com.evveza.ad.qumeng.bookshelf;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.bookshelf.template.BookShelfCoverBaseTemplate;

public class QumengBookShelfCoverAd extends BookShelfCoverBaseTemplate<NativeAd2> {

    public QumengBookShelfCoverAd(Context context, NativeAd2 ad, TemplateAdListener adListener) {
        super(context, ad, adListener);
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
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int defaultLogo() {
        // Every template in this package returns this same logo resource.
        return R.mipmap.yyad_logo_com_qtt;
    }

}
