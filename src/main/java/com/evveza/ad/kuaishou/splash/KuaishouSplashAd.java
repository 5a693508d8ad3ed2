/*
 * Wraps a Kuaishou splash screen ad so the framework can place it in a container and follow its
 * events. attach calls the base attach first. It then asks the SDK for the splash view with a
 * listener that maps clicks, show errors, show start, show end and skip onto the base hooks, and
 * adds that view to the group. Validity is a fixed 30-minute window from loadAdTime. Bidding
 * outcomes go back to the SDK the same way as in the native wrapper.
 */
package com.evveza.ad.kuaishou.splash;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.d.h.splash.SplashAd2;

/**
 * Adapts a KsSplashScreenAd to SplashAd2. The ad is only shown through attach, and the other
 * lifecycle hooks have empty bodies.
 */
public class KuaishouSplashAd extends SplashAd2<KsSplashScreenAd> {

    public KuaishouSplashAd(KsSplashScreenAd btNativeAd, AdRequest request) {
        super(btNativeAd, request);
    }

    @Override
    public void attach(ViewGroup group, SplashAdListener2 adListener) {
        super.attach(group, adListener);

        // group supplies both the Context the SDK view is built with and the parent it is added
        // to.
        View view = nativeAd.getView(group.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                onAdError(code, msg);
            }

            @Override
            public void onAdShowStart() {
                onAdExposed();
            }

            // A normal end and a skip both call onAdClose with no argument, so the hook cannot
            // tell them apart.
            @Override
            public void onAdShowEnd() {
                onAdClose();
            }

            // Unlike the feed and native wrappers, download dialog events are not forwarded here.
            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onSkippedAd() {
                onAdClose();
            }
        });
        group.addView(view);
    }

    @Override
    public void viewWillAppear(View adView) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public boolean isValid() {
        long time = System.currentTimeMillis() - loadAdTime;
        // 1000 × 60 × 30 = 1,800,000 ms, or 30 minutes. An ad loaded 29 minutes ago is valid; one
        // loaded exactly 30 minutes ago is not.
        return time < 1000L * 60L * 30L;
    }

    @Override
    public void destroy() {

    }

    /**
     * The price argument is not used; the eCPM set by SplashAdLoader is reported instead.
     */
    @Override
    public void biddingSuccess(int price) {
        // 回传当前广告的eCPM作为竞胜价格
        this.nativeAd.setBidEcpm(this.getEcpm());
    }

    @Override
    public void biddingFail(int winEcpm, int reason, String ad) {
        AdExposureFailedReason exposureFailedReason = new AdExposureFailedReason();
        // 上报竞价失败，竞胜价格取胜出方的eCPM
        exposureFailedReason.winEcpm = winEcpm;
        this.nativeAd.reportAdExposureFailed(2, exposureFailedReason);
    }
}
