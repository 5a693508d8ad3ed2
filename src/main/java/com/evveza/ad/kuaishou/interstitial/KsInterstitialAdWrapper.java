/*
 * Adapts an SDK interstitial ad to the app's InsertAdObj contract. The loader builds it after a
 * successful load. show() then installs an SDK listener that turns click, show and close callbacks
 * into the base class's onAdClick, onAdExposed and onAdClose, and starts playback with sound off.
 * Bidding results go back to the SDK through biddingSuccess or biddingFail, and isValid limits how
 * long a loaded ad may be shown.
 */
package com.evveza.ad.kuaishou.interstitial;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdObj;
import com.evveza.ad.core.request.AdRequest;

public class KsInterstitialAdWrapper extends InsertAdObj<KsInterstitialAd> {

    public KsInterstitialAdWrapper(KsInterstitialAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    /**
     * Valid for 30 * 60 * 1000 = 1,800,000 ms after load, so an ad loaded at 10,000 ms passes
     * until 1,810,000 ms inclusive and fails after that.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - commonParams().loadTime() <= 30 * 60 * 1000;
    }

    /**
     * Only winEcpm reaches the SDK; lossReason and winAdn are not passed on.
     */
    @Override
    public void biddingFail(int winEcpm, int lossReason, String winAdn) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        // The loss report carries the winning bidder's ecpm.
        reason.winEcpm = (winEcpm);
        nativeAd.reportAdExposureFailed(2, reason);
    }

    /**
     * adIdx is unused; the SDK receives the inherited ecpm as the bid price.
     */
    @Override
    public void biddingSuccess(int adIdx) {
        nativeAd.setBidEcpm(ecpm);
    }

    @Override
    public void show(Activity act, InsertAdListener listener) {
        super.show(act, listener);
        // The listener is set before showInterstitialAd so that callbacks fired during display
        // reach this wrapper.
        nativeAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            // 视频播放完成回调
            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            // 视频播放开始的回调
            @Override
            public void onVideoPlayStart() {

            }

            //点击下载或者浏览的时候回调
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            // Exposure is counted when the SDK reports the ad shown, not when the video starts.
            @Override
            public void onAdShow() {
                onAdExposed();
            }

            //广告落地页关闭时调用
            @Override
            public void onPageDismiss() {

            }

            // 广告完全关闭时调用
            @Override
            public void onAdClosed() {
                onAdClose();
            }

            @Override
            public void onSkippedAd() {

            }
        });


        nativeAd.showInterstitialAd(act, new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build());
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }
}
