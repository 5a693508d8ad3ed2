/* Stand-in for the Kuaishou ad SDK's KsLoadManager: each load answers on the main thread with the
 * number of ads the scene asks for (onRequestResult / on...Result first where the listener has it,
 * then on...Load), or onError for an empty app id or an invalid posId. It is not the vendor's
 * code. */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    KsLoadManager() {
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId, KsStandIn.DEFAULT_ECPM));
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < KsStandIn.count(scene); i++) {
                    ads.add(new KsNativeAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    /** Template (SDK-rendered) feed ads. */
    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < KsStandIn.count(scene); i++) {
                    ads.add(new KsFeedAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < KsStandIn.count(scene); i++) {
                    ads.add(new KsRewardVideoAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
                }
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < KsStandIn.count(scene); i++) {
                    ads.add(new KsFullScreenVideoAd(scene.posId, i));
                }
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != 0) {
                    listener.onError(error, KsStandIn.message(error));
                    return;
                }
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < KsStandIn.count(scene); i++) {
                    ads.add(new KsInterstitialAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
                }
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            }
        });
    }
}
