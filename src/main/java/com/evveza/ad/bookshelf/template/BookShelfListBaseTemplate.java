/*
 * Renders a native ad as a bookshelf list row with logo, title, description, an image or video
 * area and an optional close button. onCreateView finds the views, prepares the video stub and
 * calls onViewCreated. onViewCreated fills in text and media and gathers clickable views into
 * clickList for registerViewForInteraction. Unlike the cover variant, no size is set on the media
 * view in code.
 */
package com.evveza.ad.bookshelf.template;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.template.TemplateViewListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.glide.YYImageUtil;

public abstract class BookShelfListBaseTemplate<T extends NativeAd2> extends TemplateAdView<T> {
    ImageView logoView, imgView;
    ViewStub videoStub;
    View videoParent;
    TextView titleView, descView;

    public BookShelfListBaseTemplate(Context context, T ad, TemplateViewListener listener) {
        super(context, ad, listener);
    }

    /**
     * Inflates and caches the stub's content on first use, so the stub is inflated at most once;
     * videoStub must already be assigned by onCreateView.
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
        ImageView close = findViewById(R.id.ad_mix_book_shelf_list_style_close);
        close.setOnClickListener(v -> nativeAd.onAdClose());
        // A closeMode of 1 shows the close button and any other value hides it; the click handler
        // is attached regardless.
        if (nativeAd.commonParams().getSlot().closeMode == 1) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
        logoView = findViewById(R.id.ad_mix_book_shelf_list_style_logo);
        titleView = findViewById(R.id.ad_mix_book_shelf_list_style_title);
        descView = (TextView) findViewById(R.id.ad_mix_book_shelf_list_style_desc);
        imgView = (ImageView) findViewById(R.id.ad_mix_book_shelf_list_style_image);
        videoStub = findViewById(R.id.ad_mix_book_shelf_list_style_video_stub);
        // Must be set before findTemplateViewRoot inflates the stub.
        videoStub.setLayoutResource(videoLayoutId());

        onViewCreated();
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);
        // Material type 2 calls addTemplateView and makes videoParent clickable. Otherwise the
        // first image URL is loaded when the list is non-null and non-empty, and imgView is added
        // to clickList either way.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            clickList.add(videoParent);
        } else {
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            }
            clickList.add(imgView);
        }

        titleView.setText(nativeAd.getTitle());
        // The description is set as returned, with no fallback or hiding when empty, and both text
        // views are clickable.
        descView.setText(nativeAd.getDesc());
        clickList.add(titleView);
        clickList.add(descView);
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        nativeAd.registerViewForInteraction(rootView, videoParent, null, clickList, creativeList, directDownloadList, listener);
    }

}
