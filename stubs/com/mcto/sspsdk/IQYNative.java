/* Stand-in for the iQiyi ad SDK's IQYNative and its load listeners. It is not the vendor's code. */
package com.mcto.sspsdk;

import android.view.View;

public interface IQYNative {
    void loadBannerAd(QyAdSlot slot, BannerAdListener listener);

    void loadSplashAd(QyAdSlot slot, SplashAdListener listener);

    void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener);

    /** The project implements none of these, so both have empty defaults. */
    interface BannerAdListener {
        default void onBannerAdLoad(View bannerView) {
        }

        default void onError(int code, String message) {
        }
    }

    interface SplashAdListener {
        void onAdLoaded(QyNativeAd nativeAd);

        void onError(int code, String message);
    }

    interface RewardVideoAdListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd rewardVideoAd);

        void onRewardVideoCached(IQyRewardVideoAd rewardVideoAd);

        void onError(int code, String message);
    }
}
