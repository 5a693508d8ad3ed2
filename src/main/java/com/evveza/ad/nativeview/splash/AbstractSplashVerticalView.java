/*
 * Renders a native ad as a vertical 9:16 card inside a splash screen, with a skip button that
 * counts down and closes the ad. onCreateView looks up the views and points the video ViewStub at
 * videoLayoutId(). onViewCreated then sizes the card from the screen aspect ratio, fills in the
 * image or video, pendant, app details and text, and adds the clickable views to clickList.
 * registerViewForInteraction later passes that list to the ad. A six-second CountDownTimer,
 * started at the end of onViewCreated, calls onAdClose when it finishes unless the close button
 * cancels it first.
 */
package com.evveza.ad.nativeview.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.evveza.ad.permission.dialog.PermissionDialogs;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class AbstractSplashVerticalView<T extends NativeAd2> extends TemplateAdView<T> {

    View videoParent;
    ImageView nativeImg;

    TextView closeView;

    ImageView logoView;
    ViewGroup verticalRoot;
    ViewGroup verticalCard;

    ImageView pendantImg;
    TextView appName;
    ViewStub videoStub;
    ViewGroup appGroup;
    TextView appVersion;
    TextView appPermission;
    TextView appPrivacy;

    TextView titleView;
    TextView descView;
    ViewGroup detailView;
    TextView detailText;

    public AbstractSplashVerticalView(Context context, T data, TemplateAdListener adListener) {
        super(context, data, adListener);
    }

    /**
     * Inflates the video stub only on the first call and returns the cached view after that.
     * videoStub must already be set by onCreateView, or this throws a NullPointerException.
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
        closeView = findViewById(R.id.ad_mix_splash_feed_vertical_close);
        // The timer is cancelled before closing so that its onFinish cannot call onAdClose a
        // second time.
        closeView.setOnClickListener(v -> {
            cancelTimer();
            nativeAd.onAdClose();
        });

        logoView = findViewById(R.id.ad_mix_splash_feed_vertical_logo);

        verticalRoot = findViewById(R.id.ad_mix_splash_feed_vertical_root);
        verticalCard = findViewById(R.id.ad_mix_splash_feed_vertical_card);
        nativeImg = findViewById(R.id.ad_mix_splash_feed_vertical_img);

        videoStub = findViewById(R.id.ad_mix_splash_feed_vertical_video);
        // The stub's layout has to be set before any inflate; subclasses choose it through
        // videoLayoutId().
        videoStub.setLayoutResource(videoLayoutId());

        // pendantImg is looked up only when a pendant URL exists, so it stays null otherwise;
        // onViewCreated repeats the same check before it touches the view.
        if (!TextUtils.isEmpty(nativeAd.getPendantUrl())) {
            pendantImg = findViewById(R.id.ad_mix_splash_feed_vertical_pendant);
            pendantImg.setVisibility(View.VISIBLE);
        }

        appName = findViewById(R.id.ad_mix_splash_feed_vertical_app_name);
        appGroup = findViewById(R.id.ad_mix_splash_feed_vertical_app_group);
        appVersion = findViewById(R.id.ad_mix_splash_feed_vertical_app_version);
        appPermission = findViewById(R.id.ad_mix_splash_feed_vertical_app_permission);
        appPrivacy = findViewById(R.id.ad_mix_splash_feed_vertical_app_privacy);

        titleView = findViewById(R.id.ad_mix_splash_feed_vertical_title);
        descView = findViewById(R.id.ad_mix_splash_feed_vertical_desc);
        detailView = findViewById(R.id.ad_mix_splash_feed_vertical_detail);
        detailText = findViewById(R.id.ad_mix_splash_feed_vertical_detail_text);
    }

    @Override
    public void onViewCreated() {
        int ww = YYScreenUtil.getWidth(getContext());
        int hh = YYScreenUtil.getHeight(getContext());
        // Width over height of the screen. 0.5625 is 9/16: a phone at 1080x1920 gives exactly
        // 0.5625 and takes the narrow-margin branch.
        float webviewScalingRatio = ((float)ww/(float)hh);
        float yesScalingRatio = 0.5625f;
        if (webviewScalingRatio <= yesScalingRatio) {
            // At density 3 on a 1080x1920 screen: 1080 - 60 = 1020 px wide, then viewHeight =
            // 1020*16/9 = 1813 with integer division. A wider 1080x1800 screen (ratio 0.6) gives
            // 1080 - 180 = 900 and 1600.
            viewWidth = YYScreenUtil.getWidth(getContext()) - YYUtils.dip2px(getContext(), 20);
        }else{
            viewWidth = YYScreenUtil.getWidth(getContext()) - YYUtils.dip2px(getContext(), 60);
        }
        viewHeight = viewWidth * 16 / 9;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);


        int marginTop = YYUtils.dip2px(getContext(), 35);
        int marginLeft = YYUtils.dip2px(getContext(), 10);
        int marginFour = YYUtils.dip2px(getContext(), 30);
        // Side margins match the width reduction: 10dp per side for 20dp, 30dp per side for 60dp.
        // The card is also pushed 35dp down.
        if (webviewScalingRatio <= yesScalingRatio){
            layoutParams.setMargins(marginLeft, marginTop, marginLeft, 0);
        }else{
            layoutParams.setMargins(marginFour, marginTop, marginFour, 0);
        }
        layoutParams.gravity = Gravity.CENTER;
        verticalCard.setLayoutParams(layoutParams);

        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);

        // Material type 2 is rendered in the inflated video container; any other type shows the
        // first image URL.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            // Within this class videoParent is assigned only in findTemplateViewRoot, so this line
            // needs that inflate to have happened already.
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            clickList.add(videoParent);
        } else {
            nativeImg.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            // Only the first image is loaded. A null or empty list leaves nativeImg without a
            // loaded image, but it is still clickable.
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), nativeImg, R.mipmap.yyad_default_screen);
            }
            clickList.add(nativeImg);
        }

        if (!TextUtils.isEmpty(nativeAd.getPendantUrl())) {
            YYImageUtil.loadImage(getContext(), nativeAd.getPendantUrl(), pendantImg);
            clickList.add(pendantImg);
        }

        // App details and the permission and privacy links are wired only when app info exists.
        // Both links cast the view's context to Activity.
        if (nativeAd.getAppInfo() != null) {
            appName.setVisibility(View.VISIBLE);
            appGroup.setVisibility(View.VISIBLE);
            appName.setText(nativeAd.getAppInfo().appName);
            appVersion.setText(nativeAd.getAppInfo().versionName);
            appPermission.setOnClickListener(v -> {
                PermissionDialogs.showPermissionDialog((Activity) v.getContext(), nativeAd.getAppInfo());
            });
            appPrivacy.setOnClickListener(v -> {
                PermissionDialogs.showPrivacyDialog((Activity) v.getContext(), nativeAd.getAppInfo());
            });
        }

        clickList.add(verticalRoot);
        clickList.add(verticalCard);

        clickList.add(titleView);
        clickList.add(descView);
        clickList.add(detailView);
        clickList.add(detailText);

        String desc = nativeAd.getDesc();
        String title = nativeAd.getTitle();
        // Title and description go through AdHelper.formatTexts with 13. A two-element result puts
        // element 1 in the title and element 0 in the description; one element hides the title;
        // any other length leaves both views unchanged.
        String[] arr = AdHelper.formatTexts(getContext(), title, desc, 13);

        if (arr.length == 2) {
            titleView.setText(arr[1]);
            descView.setText(arr[0]);
        } else if (arr.length == 1) {
            titleView.setVisibility(View.GONE);
            descView.setText(arr[0]);
        }
        // 交互视图区域按钮文字
        if (!TextUtils.isEmpty(nativeAd.buttonStr())) {
            detailText.setText(nativeAd.buttonStr());
        } else if (nativeAd.commonParams().isDownload()) {
            detailText.setText(R.string.ad_text_download);
        }

        startCountTimer();
    }

    @Override
    public void updateTheme(AdLayoutParams layoutParams) {

    }

    /**
     * videoParent is null for image material, since the stub is inflated only on the video path.
     */
    @Override
    public void registerViewForInteraction(AdInteractionListener adInteractionListener) {
        nativeAd.registerViewForInteraction(rootView, videoParent, detailView,
                clickList, creativeList, directDownloadList, adInteractionListener);
    }

    // 计时器
    CountDownTimer countDownTimer;

    private void startCountTimer() {
        // Cancelling first keeps at most one timer alive if onViewCreated runs again.
        cancelTimer();
        // Six seconds with one-second ticks. The label shows whole seconds left, truncated: 5400
        // ms remaining shows "跳过 5". onFinish closes the ad without any user action.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (closeView != null) {
                    closeView.setText("跳过 " + ((int) (millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                nativeAd.onAdClose();
            }
        }.start();
    }

    /**
     * Safe to call repeatedly; nulling the field makes a second call a no-op.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
