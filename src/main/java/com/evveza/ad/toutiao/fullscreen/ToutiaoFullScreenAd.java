/*
 * Wraps an SDK full-screen video ad as an insert ad. show displays the ad and routes the SDK's
 * show, bar-click and close callbacks to the base class's exposure, click and close hooks. The ad
 * reports itself as vertical and counts as valid for a fixed time after loading. Bidding and
 * destroy do nothing.
 */
package com.evveza.ad.toutiao.fullscreen;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdObj;
import com.evveza.ad.core.request.AdRequest;

public class ToutiaoFullScreenAd extends InsertAdObj<TTFullScreenVideoAd> {

    public ToutiaoFullScreenAd(TTFullScreenVideoAd ad, AdRequest request) {
        super(ad, request);
    }

    @Override
    public void show(Activity context, InsertAdListener listener) {
        // The base show runs with the listener first; the SDK ad is then displayed with the
        // game-gift-bonus scene, and its interaction listener is attached after that.
        super.show(context, listener);
        //在获取到广告后展示
		nativeAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
		//设置广告互动监听回调
		nativeAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
			@Override
			public void onAdShow() {
				onAdExposed();
			}

			@Override
			public void onAdVideoBarClick() {
				onAdClick();
			}

			@Override
			public void onAdClose() {
				// The outer class is named explicitly because this SDK callback is also called
				// onAdClose; a bare call would recurse into the callback itself.
				ToutiaoFullScreenAd.this.onAdClose();
			}

			@Override
			public void onVideoComplete() {

			}

			@Override
			public void onSkippedVideo() {

			}
		});
    }

    @Override
    public boolean isValid() {
        // The ad is valid up to and including 1,800,000 ms (30 minutes) after the load time in
        // commonParams; at 1,800,001 ms it has expired.
        return System.currentTimeMillis() - commonParams().loadTime()
                <= 1800000L;
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int price, int reason, String sourceId) {
    }

    @Override
    public void destroy() {
    }
}
