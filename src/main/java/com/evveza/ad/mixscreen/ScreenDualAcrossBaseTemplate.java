/*
 * Renders one native ad in a dual-across screen layout: a full-width 16:9 image or video area with
 * title, description, icon, action text, a pendant image and a close button. onCreateView only
 * looks up views and prepares the video stub and, unlike the bookshelf templates, does not call
 * onViewCreated. onViewCreated sizes the media, fills the content and builds clickList.
 * registerViewForInteraction passes detailView as its third argument along with rootView,
 * videoParent and clickList.
 */
package com.evveza.ad.mixscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.ad.R;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.template.TemplateViewListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class ScreenDualAcrossBaseTemplate<T extends NativeAd2> extends TemplateAdView<T> {

    public View adCloseView;
    public AppCompatImageView imgView, logoView, iconView, pendantView;
    public TextView titleView, descView, detailView;

    ViewStub videoStub;
    View videoParent;
    ViewGroup bottomMaskView;

    public ScreenDualAcrossBaseTemplate(Context context, T ad, TemplateViewListener listener) {
        super(context, ad, listener);
    }


    /**
     * Inflates the stub on the first call and reuses the cached videoParent afterwards; videoStub
     * must be assigned by onCreateView beforehand.
     */
    @Override
    public View findTemplateViewRoot() {
        if (videoParent == null) {
            videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public void updateTheme(AdLayoutParams params) {

    }

    @Override
    public void onCreateView() {

        adCloseView = findViewById(R.id.ad_mix_screen_dual_across_close);
        // The handler is attached here, but the view is only made visible in onViewCreated for the
        // first child ad.
        adCloseView.setOnClickListener(v -> nativeAd.onAdClose());
        imgView = findViewById(R.id.ad_mix_screen_dual_across_image);
        videoStub = findViewById(R.id.ad_mix_screen_dual_across_video_stub);
        videoStub.setLayoutResource(videoLayoutId());

        descView = (TextView) findViewById(R.id.ad_mix_screen_dual_across_desc);

        logoView = (AppCompatImageView) findViewById(R.id.ad_mix_screen_dual_across_logo);
        iconView = (AppCompatImageView) findViewById(R.id.ad_mix_screen_dual_across_icon);
        titleView = findViewById(R.id.ad_mix_screen_dual_across_title);
        detailView = (TextView) findViewById(R.id.ad_mix_screen_dual_across_detail);

        bottomMaskView = findViewById(R.id.ad_mix_screen_dual_across_mask);
        pendantView = (AppCompatImageView) findViewById(R.id.ad_mix_screen_dual_across_pendant);
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);

        int width = YYScreenUtil.getWidth(getContext());
        int pad = YYUtils.dip2px(getContext(), 46.0f);

        // Full width minus side margins, 16:9 media
        int vw = width - pad;
        // For a 1080px screen at 3x density, pad is 138, so vw = 942 and vh = 942 * 9 / 16 = 529
        // after integer division.
        int vh = (vw * 9) / 16;
        viewWidth = vw;
        viewHeight = vh;
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(vw, vh));
            clickList.add(videoParent);
        } else {
            imgView.setLayoutParams(new FrameLayout.LayoutParams(vw, vh));
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            }
            clickList.add(imgView);
        }

        // Only the child at index 0 shows the close button; for other indices its visibility stays
        // as laid out.
        if (nativeAd.getChildrenIndex() == 0) {
            adCloseView.setVisibility(View.VISIBLE);
        }

        String desc = nativeAd.getDesc();
        String title = nativeAd.getTitle();


        // Only lengths 2 and 1 are handled below. Two strings fill the title and description. One
        // string goes to the title and the description is hidden. Any other length leaves both
        // views as laid out.
        String[] texts = AdHelper.formatTexts(getContext(), title, desc, 9);

        // The title is clickable in every case, the description only when two strings are
        // returned.
        clickList.add(titleView);

        if (texts.length == 2) {
            descView.setText(texts[1]);
            titleView.setText(texts[0]);
            clickList.add(descView);
        } else if (texts.length == 1) {
            descView.setVisibility(View.GONE);
            titleView.setText(texts[0]);
        }

        // Without an icon URL, the default icon is set as the background rather than as the image
        // source.
        if (!TextUtils.isEmpty(nativeAd.getIcon())) {
            YYImageUtil.loadImage(getContext(), nativeAd.getIcon(), iconView);
        } else {
            iconView.setBackgroundResource(defaultIcon());
        }

        clickList.add(iconView);

        String actionText = nativeAd.buttonStr();
        // buttonStr takes precedence; the formatter's text is used only when it is null or empty.
        if (TextUtils.isEmpty(actionText)) {
            actionText = AdTextFormatter.getActionText(nativeAd);
        }
        detailView.setText(actionText);
        clickList.add(detailView);

        // The pendant shows the same first image URL as the media area, and it joins clickList
        // only when that URL is non-empty.
        if (nativeAd.getImageUrls() != null && (nativeAd.getImageUrls().size() > 0)) {
            String imageUrl = nativeAd.getImageUrls().get(0);
            if (!TextUtils.isEmpty(imageUrl)) {
                YYImageUtil.loadImage(getContext(), imageUrl, pendantView, R.mipmap.yyad_default_screen);
                clickList.add(pendantView);
            }
        }

    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // detailView fills the third argument, which the bookshelf templates pass as null.
        nativeAd.registerViewForInteraction(rootView, videoParent, detailView, clickList, creativeList, directDownloadList, listener);
    }

}
