/*
 * Renders a half-width, 9:16 live-stream poster card: a video from nativeAd.getView or else the
 * first image, plus goods name, sales, author, viewer count, optional coupon and an icon loaded
 * through Glide. onCreateView finds the views and wires the close button. onViewCreated sizes the
 * media, fills in the text and collects clickable views in clickList. registerViewForInteraction
 * then hands clickList to nativeAd with no separate video or button view.
 */
package com.evveza.ad.mixscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evveza.ad.R;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

import java.util.List;

public abstract class LiveScreenPosterAdView<T extends NativeAdInfo> extends TemplateAdView<T> {
    public View closeView;
    protected ImageView logoView;
    protected TextView goodsNameView;
    protected TextView sellDescView;
    protected ImageView iconView;
    protected TextView authorNameView;
    protected TextView viewNumbersView;
    protected TextView couponView;
    protected FrameLayout videoPosterView;
    protected ImageView imagePosterView;

    public LiveScreenPosterAdView(Context context, T nativeAdInfo, TemplateAdListener templateAdListener) {
        super(context, nativeAdInfo, templateAdListener);
    }

    @Override
    public void onCreateView() {
        closeView = findViewById(R.id.ad_mix_screen_live_img_close);
        closeView.setOnClickListener(v -> nativeAd.onAdClose());
        logoView = findViewById(R.id.ad_mix_screen_live_cp_logo);
        iconView = findViewById(R.id.ad_mix_screen_live_icon);
        videoPosterView = findViewById(R.id.ad_mix_screen_live_video_poster);
        imagePosterView = findViewById(R.id.ad_mix_screen_live_img_poster);
        goodsNameView = findViewById(R.id.ad_mix_screen_live_goods_name);
        sellDescView = findViewById(R.id.ad_mix_screen_live_sell_desc);
        authorNameView = findViewById(R.id.ad_mix_screen_live_author_name);
        viewNumbersView = findViewById(R.id.ad_mix_screen_live_view_numbers);
        couponView = findViewById(R.id.ad_mix_screen_live_coupon);
    }

    @Override
    public View findTemplateViewRoot() {
        return null;
    }

    /**
     * videoPosterView is added before the media branch below, so it is a click target even when
     * the image branch runs.
     */
    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(logoView);
        clickList.add(videoPosterView);

        // A 1080px screen where dip2px(27) is 81 gives 459px wide and 459 * 16 / 9 = 816px tall.
        viewWidth = YYScreenUtil.getWidth(getContext()) / 2 - YYUtils.dip2px(getContext(), 27);
        viewHeight = viewWidth * 16 / 9;
        View video = nativeAd.getView(getContext());
        // With no view from getView, the poster image is sized anyway. It is loaded and made
        // clickable only when at least one image URL exists.
        if (video != null) {
            videoPosterView.setLayoutParams(new ConstraintLayout.LayoutParams(viewWidth, viewHeight));
            videoPosterView.addView(video);
            clickList.add(videoPosterView);
        } else {
            imagePosterView.setLayoutParams(new ConstraintLayout.LayoutParams(viewWidth, viewHeight));
            List<String> images = nativeAd.getImageUrls();
            if (images != null && images.size() > 0) {
                YYImageUtil.loadImage(getContext(), images.get(0), imagePosterView, 0.1f, R.mipmap.yyad_default_screen_vertical);
                clickList.add(imagePosterView);
            }
        }
        // The close view is made visible only when getChildrenIndex() is 1; otherwise it keeps the
        // visibility the layout gives it.
        if (nativeAd.getChildrenIndex() == 1) {
            closeView.setVisibility(View.VISIBLE);
        }
        goodsNameView.setText(nativeAd.getSourceName());
        sellDescView.setText(AdTextFormatter.formatSales(nativeAd.getHeight()));
        authorNameView.setText(nativeAd.getLandingUrl());
        viewNumbersView.setText(AdTextFormatter.formatViewerCount(nativeAd.getPrice()));
        clickList.add(goodsNameView);
        clickList.add(sellDescView);
        clickList.add(authorNameView);
        clickList.add(viewNumbersView);
        // Coupon text appears only for isVideo(). Interactive ads format getAdType with getWidth;
        // others wrap the formatted getWidth price in a fixed template.
        if (nativeAd.isVideo()) {
            couponView.setVisibility(View.VISIBLE);
            if (nativeAd.isInteractive()) {
                couponView.setText(AdTextFormatter.formatFullCut(nativeAd.getAdType(), nativeAd.getWidth()));
            } else {
                couponView.setText(String.format("无门槛%s红包", AdTextFormatter.formatPrice(nativeAd.getWidth())));
            }
            clickList.add(couponView);
        }
        if (!TextUtils.isEmpty(nativeAd.getIcon())) {
            // Asks Glide for a bitmap, preferring RGB_565 (2 bytes per pixel instead of 4 for
            // ARGB_8888), with a thumbnail at 0.1 of full size shown first. The bitmap is set in
            // the target callback. An empty icon URL falls back to the default icon background.
            Glide.with(getContext()).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                    .thumbnail(0.1f).load(nativeAd.getIcon())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iconView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else {
            iconView.setBackgroundResource(defaultIcon());
        }
        clickList.add(iconView);
    }

    @Override
    public void updateTheme(AdLayoutParams params) {

    }

    /**
     * Both the media view and the button are passed as null, so all click handling relies on the
     * views gathered in clickList.
     */
    @Override
    public void registerViewForInteraction(AdInteractionListener adInteractionListener) {
        nativeAd.registerViewForInteraction(rootView, null, null, clickList, creativeList, directDownloadList, adInteractionListener);
    }
}
