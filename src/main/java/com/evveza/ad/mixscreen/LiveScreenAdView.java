/*
 * Lays out a live-stream style ad inside a card, sized from the screen rather than a half-width
 * slot. onCreateView looks up the views. onViewCreated sets the root width and the media height
 * (stored in adHeight), shows the view from nativeAd.getView or else the first image, fills in
 * texts and an optional coupon, and builds clickList. cvs uses adHeight to pad the card so the
 * media sits centred in the content area. registerViewForInteraction passes the collected views,
 * the video container and the bottom button to nativeAd.
 */
package com.evveza.ad.mixscreen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

import java.util.List;

public abstract class LiveScreenAdView<T extends NativeAdInfo> extends TemplateAdView<T> {
    private ImageView logoView;
    private TextView goodsNameView;
    private TextView sellDescView;
    private ImageView iconView;
    private TextView authorNameView;
    private TextView viewNumbersView;
    private TextView buttonView;
    private ViewGroup bottomBtnView;
    public AdRemoveCoverView removeCoverView;
    private FrameLayout videoContainer;
    private ImageView imageView;
    private ImageView markLeftView;
    private ViewGroup couponView;
    private TextView couponAmountView;
    private TextView couponFlagView;

    public CardView innerCardView;
    /**
     * Media height in pixels, set by onViewCreated and read by cvs. It stays 0 until onViewCreated
     * has run.
     */
    private int adHeight = 0;

    public LiveScreenAdView(Context context, T nativeAdInfo, TemplateAdListener templateAdListener) {
        super(context, nativeAdInfo, templateAdListener);
    }

    /**
     * A true flag removes all card padding. A false flag adds equal top and bottom padding and a
     * transparent background, so the media sits centred and the padded band shows what lies
     * behind.
     */
    @Override
    public void cvs(boolean isEnable) {
        super.cvs(isEnable);
        if (isEnable) {
            innerCardView.setContentPadding(0, 0, 0, 0);
        } else {
            // A content height of 2000 and an adHeight of 1500 give (2000 - 1500) / 2 - 20 = 230px
            // on each side. Before onViewCreated, adHeight is 0, so the padding becomes half the
            // content height minus 20.
            int diff = (AdHelper.getContentHeight() - adHeight) / 2 - 20;
            innerCardView.setContentPadding(0, diff, 0, diff);
            innerCardView.setBackgroundColor(Color.TRANSPARENT);
            if (AdSdk.config.enabled) {
                String message = "changeViewSize: " + diff + " screenViewHeight：" + AdHelper.getContentHeight() + " adHeight：" + adHeight;
            }
        }
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }

    @Override
    public void onCreateView() {
        findViewById(R.id.ad_mix_screen_live_close).setOnClickListener(v -> nativeAd.onAdClose());
        logoView = findViewById(R.id.ad_mix_screen_live_logo);
        goodsNameView = findViewById(R.id.ad_mix_screen_live_goods_name);
        sellDescView = findViewById(R.id.ad_mix_screen_live_sell_desc);
        iconView = findViewById(R.id.ad_mix_screen_live_icon);
        authorNameView = findViewById(R.id.ad_mix_screen_live_author_name);
        viewNumbersView = findViewById(R.id.ad_mix_screen_live_view_numbers);
        buttonView = findViewById(R.id.ad_mix_screen_live_button);
        bottomBtnView = findViewById(R.id.ad_mix_screen_live_bottom_btn);
        removeCoverView = findViewById(R.id.ad_mix_screen_live_remove);
        videoContainer = findViewById(R.id.ad_mix_screen_live_video);
        imageView = findViewById(R.id.ad_mix_screen_live_img);

        markLeftView = findViewById(R.id.ad_mix_screen_live_mark_left);

        couponView = findViewById(R.id.ad_mix_screen_live_coupon);
        couponAmountView = findViewById(R.id.ad_mix_screen_live_coupon_amount);
        couponFlagView = findViewById(R.id.ad_mix_screen_live_coupon_flag);

        innerCardView = findViewById(R.id.ad_mix_screen_live_inner);
    }

    /**
     * Returns null because this layout has no stub to inflate; the media view comes from
     * nativeAd.getView in onViewCreated.
     */
    @Override
    public View findTemplateViewRoot() {
        return null;
    }

    @Override
    public void onViewCreated() {
        float width = YYScreenUtil.getWidth(getContext());
        float height = YYScreenUtil.getHeight(getContext());
        float dp50 = YYUtils.dip2px(getContext(), 80);
        float dp60 = YYUtils.dip2px(getContext(), 120);
        //宽高比不大于0.5625时左右共留80dp,否则留120dp
        float widthX = width / height <= 0.5625f ? dp50 : dp60;
        int viewWidth = (int) (width - widthX);
        adHeight = (int) (viewWidth * 1.786f);

        //重置自己的高
        FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParam.width = viewWidth;
        rootParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootParam.gravity = Gravity.CENTER;
        rootView.setLayoutParams(rootParam);

        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(innerCardView);
        clickList.add(logoView);

        // One params object of viewWidth x adHeight serves whichever media view is used below.
        // Being ConstraintLayout params, it assumes both views sit in a ConstraintLayout.
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(viewWidth, adHeight);
        View video = nativeAd.getView(getContext());
        // A non-null view from getView is shown in videoContainer. Otherwise imageView is used,
        // and with no image URLs it is neither made visible nor added to clickList.
        if (video != null) {
            videoContainer.setLayoutParams(params1);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(video);
            clickList.add(videoContainer);
        } else {
            imageView.setLayoutParams(params1);
            List<String> images = nativeAd.getImageUrls();
            if (images != null && images.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                YYImageUtil.loadImage(getContext(), images.get(0), imageView, 0.1f, R.mipmap.yyad_default_screen_vertical);
                clickList.add(imageView);
            }
        }
        YYImageUtil.loadResGifImage(getContext(), R.mipmap.yyad_srceen_ad_live, markLeftView, R.mipmap.yyad_srceen_ad_live);
        YYImageUtil.loadImage(getContext(), nativeAd.getIcon(), iconView, 0.1f, R.mipmap.yyad_icon_default);
        // The viewer count comes from getPrice, the author line from getLandingUrl, the sales text
        // from getHeight and the goods name from getSourceName.
        viewNumbersView.setText(AdTextFormatter.formatViewerCount(nativeAd.getPrice()));
        authorNameView.setText(nativeAd.getLandingUrl());
        sellDescView.setText(AdTextFormatter.formatSales(nativeAd.getHeight()));
        goodsNameView.setText(nativeAd.getSourceName());
        clickList.add(viewNumbersView);
        clickList.add(authorNameView);
        clickList.add(sellDescView);
        clickList.add(goodsNameView);
        // Falls back to a fixed label when buttonStr is null or empty.
        buttonView.setText(!TextUtils.isEmpty(nativeAd.buttonStr()) ? nativeAd.buttonStr() : "去直播间");
        clickList.add(buttonView);
        // The coupon shows only when isVideo() is true. Interactive ads hide the flag and format
        // getAdType with getWidth; the others show getWidth as a price.
        if (nativeAd.isVideo()) {
            couponView.setVisibility(View.VISIBLE);
            clickList.add(couponView);
            if (nativeAd.isInteractive()) {
                couponFlagView.setVisibility(View.GONE);
                couponAmountView.setText(AdTextFormatter.formatFullCut(nativeAd.getAdType(), nativeAd.getWidth()));
            } else {
                couponAmountView.setText(AdTextFormatter.formatPrice(nativeAd.getWidth()));
            }
        }
    }

    @Override
    public void updateTheme(AdLayoutParams params) {

    }

    /**
     * Passes videoContainer even when the image branch ran, and passes bottomBtnView as its own
     * argument. Must run after onViewCreated has filled clickList.
     */
    @Override
    public void registerViewForInteraction(AdInteractionListener adInteractionListener) {
        nativeAd.registerViewForInteraction(rootView, videoContainer, bottomBtnView, clickList, creativeList, directDownloadList, adInteractionListener);
    }

}
