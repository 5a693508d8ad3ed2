/*
 * Minimal banner that shows only the ad's first image and a logo, with no video container, texts,
 * button or theme handling. onCreateView finds the two views, onViewCreated fills them and
 * collects rootView, logo and image as click targets, and registration passes null for both the
 * video container and the button.
 */
package com.evveza.ad.base.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evveza.ad.R;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.glide.YYImageUtil;

public abstract class SingleImageBannerView<T extends NativeAd2> extends TemplateAdView<T> {

    ImageView imgView;
    ImageView logoView;

    public SingleImageBannerView(Context context, T nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }
    @Override
    public void onCreateView() {
        imgView = findViewById(R.id.ad_mix_banner_203_img);
        logoView = findViewById(R.id.ad_mix_banner_203_logo);
    }
    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(logoView);
        // With no image URLs, the view is left as laid out but is still added as a click target.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0)
        YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
        clickList.add(imgView);
    }
    @Override
    public View findTemplateViewRoot() {
        // No video container exists here: the template root is null and the video layout id is 0.
        return null;
    }
    @Override
    public int videoLayoutId() {
        return 0;
    }
    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        nativeAd.registerViewForInteraction(rootView, null, null, clickList, creativeList, directDownloadList, listener);
    }
    @Override
    public void updateTheme(AdLayoutParams params) {

    }
}
