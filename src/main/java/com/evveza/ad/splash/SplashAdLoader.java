/*
 * Fetches one splash ad from the SDK without showing it and reports the result to SplashAdEvents.
 * The SDK ad and its adapter are kept in fields that the callbacks read. load checks the context,
 * builds the SDK ad with a zoom-out listener and a timeout, sets reward verification and builds
 * the adapter, then may preload before it fetches. Showing happens later through the adapter's
 * attach. Dismissal or zoom-out ends with closeAd, which tells the adapter it closed and drops
 * both references.
 */
package com.evveza.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.floatad.SplashFloatManager;
import com.evveza.ad.request.AdApi;

import java.util.Map;

public class SplashAdLoader {

    SplashAD splashAd = null;
    SplashAdAdapter adapter;

    /**
     * Clearing the adapter makes a second call, such as a dismissal after a zoom-out, skip the
     * close notice.
     */
    private void closeAd() {
        if (adapter != null) {
            adapter.onAdClose();
            adapter = null;
        }
        splashAd = null;
    }

    public void load(Context context, AdRequest request, AdViewLoader factory, SplashAdEvents listener) {
        // A failure is always reported twice, onFail first and then onError. This
        // returns before any SDK object is created.
        if (context == null) {
            listener.onFail(0, "context null", request);
            listener.onError(0, "context null", request);
            return;
        }
        AdContentConfig slot = request.contentConfig;
        int timeout = slot.loadTimeout;
        // A zero or negative configured timeout falls back to 3000, so 0 becomes 3000 while 5000
        // is kept. The value goes to the SDK constructor.
        if (timeout <= 0) {
            timeout = 3000;
        }
        splashAd = new SplashAD(context, slot.placeId, new com.qq.e.ads.splash.SplashADZoomOutListener() {
            @Override
            public void onNoAD(AdError adError) {
                // bidding ads report the loss with the real price
                if (slot.hasValidPriority()) {
                    int ecpm = 0;
                    // The price falls back to 0 when no SDK ad is held, and the loss is sent with
                    // reason 3 and an empty adnId.
                    if (splashAd != null) {
                        ecpm = splashAd.getECPM();
                    }
                    if (adapter != null) {
                        adapter.biddingFail(ecpm, 3, "");
                    }
                }

                listener.onFail(adError.getErrorCode(), adError.getErrorMsg(), request);
                listener.onError(adError.getErrorCode(), adError.getErrorMsg(), request);
                // The adapter is kept, and only the SDK ad reference is dropped.
                splashAd = null;
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // expireTimestamp is the ad's expiry time
                if (expireTimestamp < SystemClock.elapsedRealtime()) {
                    listener.onFail(-1, "ad timeout", request);
                    listener.onError(-1, "ad timeout ", request);
                    splashAd = null;
                } else {
                    Map<String, Object> extra = splashAd.getExtraInfo();
                    // A missing is_reward_ad key counts as false, and a reward ad gets a reward
                    // amount of 1 on the adapter.
                    boolean isRewardAd = extra.containsKey("is_reward_ad") ? (boolean) extra.get("is_reward_ad") : false;
                    int ecpm = 0;
                    // Bidding ads take the real price. Others parse the level string only
                    // when it is all digits: "12" gives 12, while "" or "A1" leaves 0.
                    if (slot.hasValidPriority()) {
                        ecpm = splashAd.getECPM();
                    } else {
                        String ecpmLevel = splashAd.getECPMLevel();
                        if (!TextUtils.isEmpty(ecpmLevel) && TextUtils.isDigitsOnly(ecpmLevel)) {
                            ecpm = Integer.parseInt(splashAd.getECPMLevel());
                        }
                    }
                    if (isRewardAd) {
                        adapter.getExtra().rewardAmount = 1;
                    }
                    // The price is set before the listener is told, so the listener sees the final
                    // value.
                    adapter.setEcpm(ecpm);
                    listener.onAdLoaded(adapter);
                    listener.onAdClosed(adapter);
                }
            }

            @Override
            public void onADExposure() {
                adapter.onAdExposed();
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                adapter.onAdClick();
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {
                closeAd();
            }

            @Override
            public boolean isSupportZoomOut() {
                return true;
            }

            @Override
            public void onZoomOut() {
                // Zoom-out moves the ad into a floating view. The manager is marked started and
                // given the SDK ad, the first child of the adapter's container and the activity's
                // decor view, so the context must be an Activity and the container must hold the
                // ad view. closeAd then drops this loader's references.
                SplashFloatManager.getInstance().hasStarted =true;
                SplashFloatManager.getInstance().bind(splashAd, adapter.container.getChildAt(0), ((Activity)context).getWindow().getDecorView());
                closeAd();
            }

            @Override
            public void onZoomOutPlayFinish() {

            }
        }, timeout);
        // Server-side reward checks carry the SDK user id and an empty JSON object as custom data.
        // The reward callback also casts the context to Activity.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData("{}")
                .setUserId(AdSdk.getUserId())
                .build();
        splashAd.setServerSideVerificationOptions(options);
        splashAd.setRewardListener(activity -> AdApi.claimCoinReward((Activity) context));
        // The adapter is built after the SDK ad but before fetching, so callbacks find it in the
        // field.
        adapter = new SplashAdAdapter(splashAd, request);
        adapter.setFactory(factory);
        adapter.setStyle(10);
        adapter.setMaterial(4);
        adapter.setBehavior(0);
        adapter.setCp("guangdiantong");
        adapter.setRequestId("");
        // Preloading runs only when the stored preload time has expired, and the time is saved
        // again right after.
        if (AdKvStore.isGdtPreloadExpired()) {
            splashAd.preLoad();
            AdKvStore.saveGdtPreloadTime();
        }
        // Display mode 2 fetches the full-screen form, and any other mode fetches the regular one.
        if (request.displayMode == 2) {
            splashAd.fetchFullScreenAdOnly();
        } else {
            splashAd.fetchAdOnly();
        }

    }
}
