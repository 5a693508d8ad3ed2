/*
 * Wraps the ad configuration, pop-up, red packet, video sign-in, video reward and daily coin
 * endpoints. Each call builds a string parameter map, signs the URL with SignedUrlBuilder using
 * that same map, and posts it through ApiRequester. A response type token lets the JSON body be
 * parsed into the expected data class. The video reward path also reports BI events before
 * posting, and notifyVideoReward turns the server's answer into an EventBus VideoRewardEvent.
 */
package com.evveza.ad.request;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.request2.CoinReward;
import com.evveza.ad.request2.ExtraData;
import com.evveza.ad.request2.TypeRequest;
import com.evveza.ad.feature.event.VideoRewardEvent;
import com.evveza.ad.feature.model.PopCfg;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.http.base.NewApiResponse;
import com.evveza.common.json.YYType;
import com.evveza.common.net.YYNet;
import com.evveza.common.toast.YYToast;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdApi {

    /**
     * Reports a click only when the extra JSON parses into a TypeRequest with a nonzero type; for
     * example, type 7 gives page id 41-1-7. Empty text, unparseable JSON or type 0 send nothing.
     */
    private static void reportClick(String adDataExtra) {
        if (TextUtils.isEmpty(adDataExtra)) return;
        TypeRequest request = YYUtils.jsonToObject(adDataExtra, TypeRequest.class);
        if (request == null) return;
        if (request.type == 0) return;
        String pageId = "41-1-" + request.type;
        AdSdk.trackBiEventData(pageId, "click", new HashMap<>());
    }


    public static void finishRedPacket(NewApiListener<Object> listener) {
        Map<String, String> params = new HashMap<>();

        String url = "https://ads.reader.yueyouxs.com/app/redPacket/finishRedPacketTask";
        // The URL is signed with the same map that is then posted, so every parameter must be
        // added before this call.
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        // false disables logging for this call. The fourth argument of postRequest controls
        // whether unexpected response codes and transport failures are logged.
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params, false,
                new YYType<NewApiResponse<Object>>() {}.getType(), listener);
    }

    public static void fetchPopConfig(String activeTags, NewApiListener<PopCfg> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("activeTags", activeTags);

        String url = "https://ads.reader.yueyouxs.com/app/pop/getCfg";
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params, true,
                new YYType<NewApiResponse<PopCfg>>() {}.getType(),listener);
    }

    /**
     * Fetches ad site configuration. The request's siteId field is filled from adType, while
     * origSiteId is sent only when adType is 666.
     */
    public static void fetchAdConfigList(final int adType, final int bookId, final int chapterId,
                                         final int origSiteId,
                                         NewApiListener<AdSiteConfig> listener) {
        // Double-brace initialisation creates an anonymous HashMap subclass whose initializer
        // reads the final arguments.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("bookId", "" + bookId);
                put("chapterId", "" + chapterId);
                put("siteId", "" + adType);
                put("network", YYUtils.getNetworkType());
                put("ip", YYNet.getIp());
                put("brand", Build.BRAND.toLowerCase());
                put("insTs", "" + AdSdk.getInstallTime());
                put("activeTags", AdSdk.getActiveTags());
                // firstSplash=1 is added only for splash requests (adType 1), and only while
                // AdKvStore reports that no splash ad has loaded yet.
                if (adType == 1 && AdKvStore.isSplashAdNotLoaded()) {
                    put("firstSplash", "1");
                }
                if (adType == 666) {
                    put("origSiteId", "" + origSiteId);
                }
            }
        };

        String url = "https://ads.reader.yueyouxs.com/api/ad/conf/new_list";
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params,true,
                new YYType<NewApiResponse<AdSiteConfig>>() {}.getType(), listener);
    }

    /**
     * 激励视频签到
     */
    public static void signInByVideo(String milepost, String subType, NewApiListener<ExtraData> listener) {
        // milepost is sent under the key signDate alongside subType, and the parsed ExtraData is
        // handed to the listener.
        Map<String, String> params = new HashMap<>();
        params.put("signDate", milepost);
        params.put("subType", subType);
        String url = "https://goway.reader.yueyouxs.com/goway/act/app/signin/byVideo";
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params,true,
                new YYType<NewApiResponse<ExtraData>>() {}.getType(), listener);
    }

    /**
     * 激励视频奖励-简单应用侧接口, 详见 {@link #notifyVideoComplete }
     */
    public static void notifyVideoReward(int siteId, String adCp, String extra) {
        // Success and failure both become a VideoRewardEvent that carries the original extra, so
        // subscribers can match an event to its request. Only the failure event carries the server
        // message.
        NewApiListener<Object> listener = new NewApiListener<Object>() {
            @Override
            public void onFailure(int code, String message) {
                EventBus.getDefault().post(new VideoRewardEvent(false, extra, message));
            }
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new VideoRewardEvent(true, extra, ""));
            }
        };
        notifyVideoComplete(siteId, adCp, extra, listener);
    }

    /**
     * 激励视频奖励-详细应用侧接口
     */
    public static void notifyVideoComplete(int siteId, String adCp, String extra, NewApiListener<Object> listener) {
        // Each completion first reports a click from the extra and a show event for page 4-2-1
        // with the site id, before the server has answered.
        reportClick(extra);
        AdSdk.trackBiEvent("4-2-1", "show", siteId, "", new HashMap<>());
        Map<String, String> params = new HashMap<String, String>() {{
            // trans_id is a fresh random UUID with its dashes removed and lowercased, which gives
            // 32 hex characters per call.
            put("trans_id", UUID.randomUUID().toString().replace("-", "").toLowerCase());
            put("siteId", siteId + "");
            put("adCp", adCp);
            put("extra", extra);
        }};
        String url = "https://goway.reader.yueyouxs.com/assemble/app/video/notify";
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params,true,
                new YYType<NewApiResponse<Object>>() {}.getType(), listener);
    }


    /**
     * 每日领取金币 广告位46
     */
    public static void claimCoinReward(Activity ctx) {
        Map<String, String> params = new HashMap<>();
        String url = "https://ads.reader.yueyouxs.com/app/coin/reward";
        url = SignedUrlBuilder.signUrl(AdSdk.getAppContext(), url, params);
        // Posted without logging. Failures are swallowed by the empty onFailure below.
        ApiRequester.postRequest(AdSdk.getAppContext(), url, params, false,
                new YYType<NewApiResponse<CoinReward>>() {}.getType(),
                new NewApiListener<CoinReward>() {
                    @Override
                    public void onSuccess(CoinReward reward) {
                        // Tracking and toasts run on the activity's UI thread. A null reward does
                        // nothing.
                        ctx.runOnUiThread(() -> {
                            if (reward == null) {
                                return;
                            }
                            // A negative times value means the daily limit was reached, and only a
                            // limit toast is shown. Otherwise the coins and times are tracked for
                            // page 46-2-1 and a coins-credited toast is shown.
                            if (reward.times < 0) {
                                YYToast.showToast(ctx, "今日奖励次数达到上限", 1, AdSdk.isNightModeEnabled());
                            } else {
                                HashMap<String, String> props = new HashMap<>();
                                props.put("coins", String.valueOf(reward.coins));
                                props.put("times", String.valueOf(reward.times));
                                AdSdk.trackBiEvent("46-2-1", "show", 0, "", props);
                                YYToast.showToast(ctx, reward.coins + "金币已到账", 1, AdSdk.isNightModeEnabled());
                            }
                        });
                    }
                    @Override
                    public void onFailure(int code, String message) { }
                });
    }


}
