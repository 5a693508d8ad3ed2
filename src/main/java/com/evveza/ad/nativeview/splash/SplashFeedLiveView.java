/*
 * Shows a splash ad whose content view comes from nativeAd.getView() inside a card, together with
 * a logo, an icon, several text labels, an optional coupon mask and a six-second auto-close
 * countdown. onCreateView binds every view directly, with no ViewStub, and wires the close button.
 * onViewCreated positions the card by the screen's aspect ratio, fills the labels through
 * AdTextFormatter, marks the views clickable and starts the timer. The close button and the end of
 * the timer both call nativeAd.onAdClose().
 */
package com.evveza.ad.nativeview.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class SplashFeedLiveView<T extends NativeAdInfo> extends TemplateAdView<T> {

    TextView closeView;
    ImageView logoView;

    ViewGroup cardRoot;

    /**
     * A container found directly in the layout. onViewCreated adds the ad's own view into it, and
     * it serves as both the template root and a clickable view.
     */
    ViewGroup videoParent;

    View detailView;
    TextView detailText;

    ImageView cardIcon;
    TextView viewCountText;
    TextView titleView;
    TextView sellText;
    TextView descView;

    View maskCouponView;
    TextView couponAmountView;
    TextView couponAmountFlagView;

    CountDownTimer countDownTimer;

    public SplashFeedLiveView(Context context, T nativeAd, TemplateAdListener listener) {
        super(context, nativeAd, listener);
    }

    /**
     * Returns the container bound in onCreateView as it is, so the result is null before
     * onCreateView runs.
     */
    @Override
    public View findTemplateViewRoot() {
        return videoParent;
    }

    @Override
    public void onCreateView() {
        closeView = findViewById(R.id.ad_mix_splash_feed_live_close);
        closeView.setOnClickListener(v -> {
            cancelTimer();
            nativeAd.onAdClose();
        });
        logoView = findViewById(R.id.ad_mix_splash_feed_live_logo);
        cardRoot = findViewById(R.id.ad_mix_splash_feed_live_card_root);
        videoParent = findViewById(R.id.ad_mix_splash_feed_live_video);
        detailView = findViewById(R.id.ad_mix_splash_feed_live_detail);
        detailText = findViewById(R.id.ad_mix_splash_feed_live_detail_text);
        cardIcon = findViewById(R.id.ad_mix_splash_feed_live_card_icon);
        viewCountText = findViewById(R.id.ad_mix_splash_feed_live_view_count);
        titleView = findViewById(R.id.ad_mix_splash_feed_live_title);
        sellText = findViewById(R.id.ad_mix_splash_feed_live_sell);
        descView = findViewById(R.id.ad_mix_splash_feed_live_desc);
        maskCouponView = findViewById(R.id.ad_mix_splash_feed_live_mask_coupon);
        couponAmountView = findViewById(R.id.ad_mix_splash_feed_live_mask_coupon_amount);
        couponAmountFlagView = findViewById(R.id.ad_mix_splash_feed_live_mask_coupon_amount_flag);
    }

    @Override
    public void onViewCreated() {
        // The card takes viewWidth and viewHeight, which this class does not set. The screen ratio
        // only chooses the side margins, and the top margin is 35 dp in both cases.
        int m35 = YYUtils.dip2px(getContext(), 35);
        int m10 = YYUtils.dip2px(getContext(), 10);
        int m30 = YYUtils.dip2px(getContext(), 30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        // Screen size is read as float so that width / height keeps its fraction; int division
        // would give 0. A 1080 x 2340 screen gives 0.46, which is at most 9/16 = 0.5625, so it
        // gets 10 dp sides. A 1200 x 1920 screen gives 0.625 and gets 30 dp sides.
        float width = YYScreenUtil.getWidth(getContext());
        float height = YYScreenUtil.getHeight(getContext());
        if (width / height <= 9f / 16f) {
            lp.setMargins(m10, m35, m10, 0);
        } else {
            lp.setMargins(m30, m35, m30, 0);
        }
        lp.gravity = Gravity.CENTER;
        cardRoot.setLayoutParams(lp);

        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);

        // 广告内容
        videoParent.addView(nativeAd.getView(getContext()));
        clickList.add(videoParent);

        // 直播间icon
        YYImageUtil.loadImage(getContext(), nativeAd.getIcon(), cardIcon, 0.1f, R.mipmap.yyad_icon_default);
        // Each label reads the getter on its line as written. The viewer count and sales values
        // pass through their AdTextFormatter methods; the title and description are set as
        // returned.
        viewCountText.setText(AdTextFormatter.formatViewerCount(nativeAd.getPrice()));
        titleView.setText(nativeAd.getLandingUrl());
        sellText.setText(AdTextFormatter.formatSales(nativeAd.getHeight()));
        descView.setText(nativeAd.getSourceName());

        clickList.add(cardIcon);
        clickList.add(viewCountText);
        clickList.add(titleView);
        clickList.add(sellText);
        clickList.add(descView);
        clickList.add(detailText);
        clickList.add(detailView);

        // The coupon mask appears only for video ads. Non-interactive ads show
        // formatWan(getWidth()) with the amount flag visible. Interactive ads hide the flag and
        // show formatFullCut of the ad type and width.
        if (nativeAd.isVideo()) {
            maskCouponView.setVisibility(View.VISIBLE);
            clickList.add(maskCouponView);

            if (!nativeAd.isInteractive()) {
                couponAmountView.setText(AdTextFormatter.formatWan(nativeAd.getWidth()));
            } else {
                couponAmountFlagView.setVisibility(View.GONE);
                couponAmountView.setText(AdTextFormatter.formatFullCut(nativeAd.getAdType(), nativeAd.getWidth()));
            }
        }

        startCountTimer();
    }

    @Override
    public void updateTheme(AdLayoutParams layoutParams) {

    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // videoParent is bound in onCreateView here, so it is set by the time this runs after
        // that.
        nativeAd.registerViewForInteraction(rootView, videoParent,
                detailView, clickList, creativeList, directDownloadList, listener);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountTimer() {
        cancelTimer();
        // The same six-second countdown with one-second ticks. Each tick shows the truncated
        // seconds left, for example 4,999 ms shows 4.
        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (closeView != null) {
                    closeView.setText("跳过 " + (int) (millisUntilFinished/1000));
                }
            }

            @Override
            public void onFinish() {
                nativeAd.onAdClose();
            }
        };
        countDownTimer.start();
    }

    /**
     * This class never inflates a ViewStub, so it needs no video layout and returns 0.
     */
    @Override
    public int videoLayoutId() {
        return 0;
    }
}
