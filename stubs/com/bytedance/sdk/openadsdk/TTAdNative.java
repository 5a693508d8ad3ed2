/* Stand-in for the CSJ (Pangle) ad SDK's TTAdNative: the loaders. A load with no app id (TTAdSdk
 * not initialised with one) or an empty code id answers through the listener's error callback;
 * otherwise it answers on the main thread with the number of ads asked for, made from the request.
 * No network traffic. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Load success, then render success with the ad. The timeout (ms) never runs out. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        answer(slot, listener, e -> listener.onSplashLoadFail(e), () -> {
            CSJSplashAd ad = new CSJSplashAd(context, slot, 1);
            listener.onSplashLoadSuccess();
            ad.getSplashView();
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()),
                () -> listener.onFeedAdLoad(ads(slot, i -> new TTFeedAd(context, slot, i))));
    }

    /** Stream ads are feed ads. */
    public void loadStream(AdSlot slot, FeedAdListener listener) {
        loadFeedAd(slot, listener);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()),
                () -> listener.onNativeAdLoad(ads(slot, i -> new TTNativeAd(context, slot, i))));
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()),
                () -> listener.onDrawFeedAdLoad(ads(slot, i -> new TTDrawFeedAd(context, slot, i))));
    }

    /** The ads come unrendered: the app calls render() on each. */
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()),
                () -> listener.onNativeExpressAdLoad(ads(slot, i -> new TTNativeExpressAd(context, slot, i))));
    }

    /** The ad, then its "video cached" notices. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()), () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(context, slot, 1);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /** The ad, then its "video cached" notices. */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, e -> listener.onError(e.getCode(), e.getMsg()), () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot, 1);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** On the main thread, for a listener that is there: the request's error, else the ads. */
    private static void answer(AdSlot slot, Object listener, Consumer<CSJAdError> onError, Runnable serve) {
        final CSJAdError error = check(slot);
        CsjAd.postToMain(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                onError.accept(error);
            } else {
                serve.run();
            }
        });
    }

    /** The ads asked for, numbered from one. */
    private static <T> List<T> ads(AdSlot slot, IntFunction<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 1; i <= count(slot); i++) {
            ads.add(make.apply(i));
        }
        return ads;
    }

    /** Why this request can't be served, or null. */
    private static CSJAdError check(AdSlot slot) {
        if (TextUtils.isEmpty(TTAdSdk.appId())) {
            return new CSJAdError(CsjAd.ERROR_NO_APP_ID, CsjAd.MSG_NO_APP_ID);
        }
        if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
            return new CSJAdError(CsjAd.ERROR_NO_CODE_ID, CsjAd.MSG_NO_CODE_ID);
        }
        return null;
    }

    /** The count asked for, at least one. */
    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }
}
