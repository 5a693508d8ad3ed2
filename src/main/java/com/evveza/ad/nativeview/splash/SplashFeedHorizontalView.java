/*
 * Lays out a splash ad as a horizontal 16:9 media card under a logo, with a title and description,
 * an optional pendant image, optional app details and a six-second auto-close countdown.
 * onCreateView binds the views and wires the close button. onViewCreated uses those bindings to
 * size the media, fill the texts and add the card's views to clickList, then starts the timer.
 * Closing by the button or by the end of the timer calls nativeAd.onAdClose().
 * registerViewForInteraction passes the collected lists with detailView as the third view.
 */
package com.evveza.ad.nativeview.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.evveza.ad.permission.dialog.PermissionDialogs;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class SplashFeedHorizontalView<T extends NativeAd2> extends TemplateAdView<T> {

    TextView closeView;
    ImageView logoView;
    ImageView nativeImg;
    ViewStub videoStub;
    View videoParent;
    ImageView pendantImg;

    TextView appName;
    ViewGroup appGroup;
    TextView appVersion;
    TextView appPermission;
    TextView appPrivacy;

    ViewGroup horizontalRoot;
    ImageView horizontalWater;

    ImageView horizontalIcon;
    ViewGroup horizontalCard;
    TextView titleView;
    TextView descView;

    ViewGroup detailView;
    TextView detailText;

    /**
     * The running countdown, or null. Only cancelTimer clears it, and startCountTimer calls
     * cancelTimer first, so an earlier timer never keeps running.
     */
    CountDownTimer countDownTimer;

    public SplashFeedHorizontalView(Context context, T nativeAd, TemplateAdListener listener) {
        super(context, nativeAd, listener);
    }

    /**
     * Inflates the stub once and caches it, because a ViewStub cannot be inflated twice. The
     * material-type-2 branch in onViewCreated needs videoParent to be set by this method.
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
        closeView = findViewById(R.id.ad_mix_splash_feed_horizontal_close);
        // The timer is cancelled before closing so that its onFinish does not close the ad again.
        closeView.setOnClickListener(v -> {
            cancelTimer();
            nativeAd.onAdClose();
        });
        logoView = findViewById(R.id.ad_mix_splash_feed_horizontal_logo);
        nativeImg = findViewById(R.id.ad_mix_splash_feed_horizontal_img);
        videoStub = findViewById(R.id.ad_mix_splash_feed_horizontal_video);
        videoStub.setLayoutResource(videoLayoutId());

        // pendantImg is bound and made visible only when a pendant URL exists. Otherwise it stays
        // null, and onViewCreated uses it only under the same check.
        if (!TextUtils.isEmpty(nativeAd.getPendantUrl())) {
            pendantImg = findViewById(R.id.ad_mix_splash_feed_horizontal_pendant);
            pendantImg.setVisibility(View.VISIBLE);
        }

        appName = findViewById(R.id.ad_mix_splash_feed_horizontal_app_name);
        appGroup = findViewById(R.id.ad_mix_splash_feed_horizontal_app_group);
        appVersion = findViewById(R.id.ad_mix_splash_feed_horizontal_app_version);
        appPermission = findViewById(R.id.ad_mix_splash_feed_horizontal_app_permission);
        appPrivacy = findViewById(R.id.ad_mix_splash_feed_horizontal_app_privacy);

        horizontalRoot = findViewById(R.id.ad_mix_splash_feed_horizontal_root);
        horizontalWater = findViewById(R.id.ad_mix_splash_feed_horizontal_water);
        horizontalIcon = findViewById(R.id.ad_mix_splash_feed_horizontal_icon);
        horizontalCard = findViewById(R.id.ad_mix_splash_feed_horizontal_card);
        titleView = findViewById(R.id.ad_mix_splash_feed_horizontal_title);
        descView = findViewById(R.id.ad_mix_splash_feed_horizontal_desc);
        detailView = findViewById(R.id.ad_mix_splash_feed_horizontal_detail);
        detailText = findViewById(R.id.ad_mix_splash_feed_horizontal_detail_text);
    }

    @Override
    public void onViewCreated() {
        // The media is screen width minus 20 dp, at 16:9. For example, a 1080 px screen at density
        // 3 gives 1080 - 60 = 1020 px wide and 1020 * 9 / 16 = 573 px high; integer division drops
        // the fraction.
        viewWidth = YYScreenUtil.getWidth(getContext()) - YYUtils.dip2px(getContext(), 20);
        viewHeight = viewWidth * 9 / 16;

        logoView.setBackgroundResource(defaultLogo());

        clickList.add(rootView);
        clickList.add(logoView);

        // The next line needs videoParent to be non-null, and videoParent is assigned only in
        // findTemplateViewRoot.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            clickList.add(videoParent);
        } else {
            // Any other material type sizes the image to the same box. A null or empty URL list
            // skips loading, but the image still joins clickList.
            nativeImg.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), nativeImg
                        , R.mipmap.yyad_default_screen);
            }
            clickList.add(nativeImg);
        }

        if (!TextUtils.isEmpty(nativeAd.getPendantUrl())) {
            YYImageUtil.loadImage(getContext(), nativeAd.getPendantUrl(), pendantImg);
            clickList.add(pendantImg);
        }

        // App details appear only when app info exists. The permission and privacy handlers cast
        // the clicked view's context to Activity, so that context must be an Activity.
        if (nativeAd.getAppInfo() != null) {
            appName.setVisibility(View.VISIBLE);
            appGroup.setVisibility(View.VISIBLE);

            appName.setText(nativeAd.getAppInfo().appName);
            appVersion.setText(nativeAd.getAppInfo().versionName);
            appPermission.setOnClickListener(v -> PermissionDialogs.showPermissionDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
            appPrivacy.setOnClickListener(v -> PermissionDialogs.showPrivacyDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
        }

        clickList.add(horizontalRoot);
        clickList.add(horizontalCard);
        clickList.add(horizontalWater);
        clickList.add(horizontalIcon);
        clickList.add(titleView);
        clickList.add(descView);
        clickList.add(detailView);
        clickList.add(detailText);
        String desc = nativeAd.getDesc();
        String title = nativeAd.getTitle();
        // formatTexts is given 13 as its last argument. With two results, element 1 becomes the
        // title and element 0 the description. With one result the title is hidden. Any other
        // length leaves both views as laid out.
        String[] texts = AdHelper.formatTexts(getContext(), title, desc, 13);
        if (texts.length == 2) {
            titleView.setText(texts[1]);
            descView.setText(texts[0]);
        } else if (texts.length == 1) {
            titleView.setVisibility(View.GONE);
            descView.setText(texts[0]);
        }

        // A non-empty button string takes priority. Otherwise download ads get the download label,
        // and other ads keep the layout's text.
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

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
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
        // Counts down six seconds, ticking every second. The label shows truncated whole seconds,
        // for example 2,700 ms left shows 2, and onFinish closes the ad.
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
}
