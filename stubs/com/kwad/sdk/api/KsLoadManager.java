/* Stand-in for the Kuaishou ad SDK's KsLoadManager: each load answers on the main thread with the
 * number of ads the scene asks for (onRequestResult / on...Result first where the listener has it,
 * then on...Load), or onError for an empty app id or an invalid posId. It is not the vendor's
 * code. */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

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

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    KsLoadManager() {
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, listener, (code, msg) -> listener.onError(code, msg), () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId, KsStandIn.DEFAULT_ECPM));
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        answer(scene, listener, (code, msg) -> listener.onError(code, msg),
                () -> listener.onNativeAdLoad(ads(scene, i -> new KsNativeAd(scene.posId, i, KsStandIn.DEFAULT_ECPM))));
    }

    /** Template (SDK-rendered) feed ads. */
    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        answer(scene, listener, (code, msg) -> listener.onError(code, msg),
                () -> listener.onFeedAdLoad(ads(scene, i -> new KsFeedAd(scene.posId, i, KsStandIn.DEFAULT_ECPM))));
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, listener, (code, msg) -> listener.onError(code, msg), () -> {
            List<KsRewardVideoAd> ads = ads(scene, i -> new KsRewardVideoAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        answer(scene, listener, (code, msg) -> listener.onError(code, msg), () -> {
            List<KsInterstitialAd> ads = ads(scene, i -> new KsInterstitialAd(scene.posId, i, KsStandIn.DEFAULT_ECPM));
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    /** On the main thread, for a listener that is there: the request's error, else the ads. */
    private static void answer(KsScene scene, Object listener, BiConsumer<Integer, String> onError, Runnable serve) {
        final int error = KsStandIn.check(scene);
        KsStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != 0) {
                onError.accept(error, KsStandIn.message(error));
            } else {
                serve.run();
            }
        });
    }

    /** The ads the scene asks for, numbered from zero. */
    private static <T> List<T> ads(KsScene scene, IntFunction<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < KsStandIn.count(scene); i++) {
            ads.add(make.apply(i));
        }
        return ads;
    }
}
