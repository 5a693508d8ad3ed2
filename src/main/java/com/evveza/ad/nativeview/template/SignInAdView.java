/*
 * Renders a sign-in ad as a logo, a description and a portrait media box holding either the
 * template video view or the first image. onCreateView binds the views and sets the stub's layout.
 * onViewCreated needs those bindings: it sizes the media and adds the shown views to clickList.
 * Unlike the splash views alongside it, it has no close button or countdown.
 */
package com.evveza.ad.nativeview.template;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class SignInAdView<T extends NativeAd2> extends TemplateAdView<T> {

    ImageView logoView;
    TextView descView;
    ImageView imgView;
    ViewStub videoStub;
    View videoParent;

    public SignInAdView(Context context, T nativeAd, TemplateAdListener listener) {
        super(context, nativeAd, listener);
    }

    /**
     * Inflates the stub on first use and reuses the result, because a ViewStub inflates only once.
     */
    @Override
    public View findTemplateViewRoot() {
        if (videoParent == null) {
            videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public void onCreateView() {
        logoView = findViewById(R.id.ad_mix_sign_in_logo);
        descView = findViewById(R.id.ad_mix_sign_in_desc);
        imgView = findViewById(R.id.ad_mix_sign_in_image);

        videoStub = findViewById(R.id.ad_mix_sign_in_video_stub);
        videoStub.setLayoutResource(videoLayoutId());
    }

    @Override
    public void onViewCreated() {
        // The media box is 240 dp wide and 16/9 of that tall. At density 3 that is 720 x 1280 px;
        // integer division drops any fraction.
        viewWidth = YYUtils.dip2px(getContext(), 240);
        viewHeight = viewWidth * 16 / 9;

        logoView.setBackgroundResource(defaultLogo());
        descView.setText(nativeAd.getDesc());

        clickList.add(rootView);
        clickList.add(logoView);
        clickList.add(descView);

        // Type 2 needs videoParent, which only findTemplateViewRoot assigns, before its size is
        // applied. Other types use the image, which skips loading when the URL list is null or
        // empty.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            clickList.add(videoParent);
        } else {
            imgView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView
                        , R.mipmap.yyad_default_screen);
            }
            clickList.add(imgView);
        }
    }

    @Override
    public void updateTheme(AdLayoutParams layoutParams) {

    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // Passes null as the third view, where the splash variants pass detailView or shakeView.
        // videoParent is null unless findTemplateViewRoot has run.
        nativeAd.registerViewForInteraction(rootView, videoParent,
                null, clickList, creativeList, directDownloadList, listener);
    }
}
