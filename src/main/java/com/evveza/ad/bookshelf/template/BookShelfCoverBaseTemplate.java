/*
 * Renders a native ad as a bookshelf cover tile sized so three fit across the screen, with an
 * image or video area, logo, title and an optional close button. onCreateView finds the views,
 * sizes the tile and prepares the video stub, then calls onViewCreated. onViewCreated fills in
 * content and collects the clickable views in clickList, which registerViewForInteraction later
 * passes to the ad along with rootView and videoParent.
 */
package com.evveza.ad.bookshelf.template;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.template.TemplateViewListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class BookShelfCoverBaseTemplate<T extends NativeAd2> extends TemplateAdView<T> {
    ImageView logoView, imgView;
    ViewStub videoStub;
    View videoParent;
    TextView titleView;

    public BookShelfCoverBaseTemplate(Context context, T ad, TemplateViewListener listener) {
        super(context, ad, listener);
    }


    /**
     * Inflates the stub on the first call and caches the result in videoParent, so later calls
     * return the same view; videoStub must already be assigned by onCreateView, since a ViewStub
     * can be inflated only once.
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
        // One of three covers per row, separated by four 20dp gaps
        int pad = YYUtils.dip2px(getContext(), 20.0f);
        int width = YYScreenUtil.getWidth(getContext());
        // For a 1080px screen at 3x density, pad is 60, so finalWidth = (1080 - 240) / 3 = 280 and
        // viewHeight = (int) (280 * 1.29) = 361.
        int finalWidth = (width - (pad * 4)) / 3;
        viewWidth = finalWidth;
        viewHeight = (int) (finalWidth * 1.29f);

        View close = findViewById(R.id.ad_mix_book_shelf_cover_close);
        close.setOnClickListener(v -> nativeAd.onAdClose());
        // A closeMode of 1 shows the close button and any other value hides it; the click handler
        // is attached either way.
        if (nativeAd.commonParams().getSlot().closeMode == 1) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }

        logoView = findViewById(R.id.ad_mix_book_shelf_cover_logo);
        titleView = findViewById(R.id.ad_mix_book_shelf_cover_title);

        imgView = (ImageView) findViewById(R.id.ad_mix_book_shelf_cover_image);
        videoStub = findViewById(R.id.ad_mix_book_shelf_cover_video_stub);
        // The stub's layout resource has to be set before findTemplateViewRoot inflates it.
        videoStub.setLayoutResource(videoLayoutId());

        // Runs last because onViewCreated dereferences every view reference assigned above.
        onViewCreated();
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);
        // Material type 2 takes the video path: addTemplateView is called and videoParent is sized
        // to the tile. Any other type sizes imgView and loads the first image URL; if that list is
        // null or empty, nothing is loaded but imgView is still clickable.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            clickList.add(videoParent);
        } else {
            imgView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            }
            clickList.add(imgView);
        }

        titleView.setText(nativeAd.getTitle());
        clickList.add(titleView);
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // Relies on clickList having been filled by onViewCreated, so it must follow onCreateView.
        nativeAd.registerViewForInteraction(rootView, videoParent, null, clickList, creativeList, directDownloadList, listener);
    }

}
