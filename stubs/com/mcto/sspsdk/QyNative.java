/* Stand-in plumbing of the iQiyi ad SDK stand-in: the IQYNative a client creates. An empty code id
 * answers through the listener's onError; otherwise the ad made from the slot comes on the main
 * thread. It is not the vendor's code. */
package com.mcto.sspsdk;

import standin.ads.AdViews;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

final class QyNative implements IQYNative {
    static final int ERROR_EMPTY_CODE_ID = 6001;

    private final Context context;

    QyNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerAd(final QyAdSlot slot, final BannerAdListener listener) {
        if (listener == null) return;
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            AdViews.mainHandler().post(() -> listener.onError(ERROR_EMPTY_CODE_ID, "iQiyi: codeId is empty"));
            return;
        }
        AdViews.mainHandler().post(() -> {
            LinearLayout banner = AdViews.card(context, "iQiyi banner " + slot.codeId,
                    "iQiyi banner for code " + slot.codeId, AdViews.imageUrl());
            if (slot.bannerStyle == QyBannerStyle.QYBANNER_TITLEABOVE) {
                // title above the image
                android.view.View image = banner.getChildAt(0);
                banner.removeViewAt(0);
                banner.addView(image);
            }
            listener.onBannerAdLoad(banner);
        });
    }

    @Override
    public void loadSplashAd(final QyAdSlot slot, final SplashAdListener listener) {
        if (listener == null) return;
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            AdViews.mainHandler().post(() -> listener.onError(ERROR_EMPTY_CODE_ID, "iQiyi: codeId is empty"));
            return;
        }
        final QyNativeAd ad = new QyNativeAd(slot.codeId);
        AdViews.mainHandler().post(() -> listener.onAdLoaded(ad));
    }

    @Override
    public void loadRewardVideoAd(final QyAdSlot slot, final RewardVideoAdListener listener) {
        if (listener == null) return;
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            AdViews.mainHandler().post(() -> listener.onError(ERROR_EMPTY_CODE_ID, "iQiyi: codeId is empty"));
            return;
        }
        final QyRewardVideoAd ad = new QyRewardVideoAd(slot.codeId);
        AdViews.mainHandler().post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }
}
