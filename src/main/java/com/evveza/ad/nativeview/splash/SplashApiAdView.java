/*
 * Renders a full-screen splash ad with a six-second auto-close countdown, using videoLayoutId()
 * for the video stub and defaultLogo() for the logo. onCreateView binds the child views and wires
 * the close button. onViewCreated depends on those bindings, so it must run after onCreateView: it
 * sets the logo, shows either the template video view (material type 2) or the first image, makes
 * the detail view clickable and starts the timer. The close button and the end of the timer both
 * call nativeAd.onAdClose(). registerViewForInteraction passes the collected view lists to the ad.
 */
package com.evveza.ad.nativeview.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.reader.view.ShakeView;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.common.glide.YYImageUtil;

public abstract class SplashApiAdView<T extends NativeAd2> extends TemplateAdView<T> {

    TextView closeView;
    ImageView logoView;
    ViewGroup verticalRoot;
    ImageView nativeImg;
    ViewStub videoStub;
    View videoParent;
    ViewGroup detailView;
    TextView detailText;
    ShakeView shakeView;
    /**
     * Holds the running countdown, or null when none runs. Only cancelTimer clears it, and
     * startCountTimer calls cancelTimer first, so an earlier timer is never left running.
     */
    CountDownTimer countDownTimer;

    public SplashApiAdView(Context context, T nativeAd, TemplateAdListener listener) {
        super(context, nativeAd, listener);
    }

    /**
     * Inflates the stub on the first call and returns the cached view after that, because a
     * ViewStub can be inflated only once. videoStub must already be bound by onCreateView.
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
        closeView = findViewById(R.id.ad_mix_api_splash_close);
        // The timer is cancelled before closing so that its onFinish cannot call onAdClose a
        // second time after the user has closed the ad.
        closeView.setOnClickListener(v -> {
            cancelTimer();
            nativeAd.onAdClose();
        });
        logoView = findViewById(R.id.ad_mix_api_splash_logo);
        verticalRoot = findViewById(R.id.ad_mix_api_splash_root);
        nativeImg = findViewById(R.id.ad_mix_api_splash_img);
        videoStub = findViewById(R.id.ad_mix_api_splash_video);
        // The layout has to be set on the stub before findTemplateViewRoot inflates it.
        videoStub.setLayoutResource(videoLayoutId());

        detailView = findViewById(R.id.ad_mix_api_splash_detail);
        detailText = findViewById(R.id.ad_mix_api_splash_detail_text);

        shakeView = findViewById(R.id.ad_mix_api_splash_shake_view);
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());

        // Material type 2 takes the template path. Any other value loads only the first image URL.
        // A null or empty list skips loading and leaves nativeImg as laid out.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
        } else {
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), nativeImg
                        , R.mipmap.yyad_default_screen);
            }
        }

        clickList.add(detailView);

        startCountTimer();
    }

    @Override
    public void updateTheme(AdLayoutParams layoutParams) {

    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // videoParent stays null unless findTemplateViewRoot has run. shakeView is passed as the
        // third view argument.
        nativeAd.registerViewForInteraction(rootView, videoParent,
                shakeView, clickList, creativeList, directDownloadList, listener);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountTimer() {
        cancelTimer();
        // Runs for six seconds with a tick each second. Integer division truncates, so 5,400 ms
        // left shows 5, and the tick just after start reports slightly under 6,000 ms and shows 5.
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
                // This runs only if the user did not close the ad first, because the close button
                // cancels the timer.
                nativeAd.onAdClose();
            }
        };
        countDownTimer.start();
    }
}
