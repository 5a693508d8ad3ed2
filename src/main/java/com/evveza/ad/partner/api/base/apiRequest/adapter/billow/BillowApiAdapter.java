/*
 * Requests ads from a Billow DSP endpoint and fires the tracking URLs that come with each ad.
 * getAdData stores the slot settings and callback, then billowAds posts a request built from them
 * and from device identifiers, keeps the returned ad in mApiAdData and reports to the callback on
 * the main thread. The click, exposure, bidding, deep-link and video hooks fill macros in the ad's
 * URLs (timestamps, touch points, play time, encrypted price) and send each URL as a GET with the
 * cached user agent, ignoring the outcome. The click and video hooks only act once a load has
 * stored an ad.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.billow;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean.BillowBiRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.net.ApiService;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.partner.api.base.apiRequest.net.RetrofitService;
import com.evveza.ad.util.UaCache;
import com.evveza.common.cache.DeviceCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BillowApiAdapter extends BaseApiAdapter {

    private static final String TAG = "BillowApi";
    /**
     * Ad from the latest response with code 0; each such load replaces it, and the click and video
     * hooks read it.
     */
    private ApiAdData mApiAdData;
    /**
     * Subscription for the ad request in flight; billowAds disposes an unfinished one before
     * starting another, and destroy disposes it.
     */
    private Disposable mDisposable;
    /**
     * Set in getAdData before billowAds runs, and invoked from the request's result handlers and
     * from click.
     */
    private IBaseCallBack<ApiAdData> mCallBack;
    private String mPlaceId;

    /**
     * Slot type, size and id are copied from the ApiAdSlot in getAdData and sent in the request
     * body; the type is also stored on the loaded ad as adSite.
     */
    private int mAdType;
    /**
     * Play position in milliseconds passed to click; adClick later fills the video macros from it,
     * so it keeps the value of the latest click even across loads.
     */
    private long videoClickTime;
    private int mAdWidth;
    private int mAdHeight;


    /**
     * Each flag keeps its quartile from being reported more than once per loaded ad; a new ad
     * resets them.
     */
    private boolean isFirstQuartileReported;
    private boolean isMidPointReported;
    private boolean isThirdQuartileReported;

    /**
     * 加密
     */
    private String billowEnPrice(double price) {
        try {
            String encryptionKey = "YOUR_ENCRYPTION_KEY";  // 加密密钥
            String integrityKey = "YOUR_INTEGRITY_KEY";// 签名密钥
            // Both keys wrap their strings' platform-default bytes as HmacSHA1 key specs, which
            // DoubleClickCrypto uses to encrypt the price and to sign it.
            DoubleClickCrypto.Keys keys = new DoubleClickCrypto.Keys(
                    new SecretKeySpec(encryptionKey.getBytes(), "HmacSHA1"),
                    new SecretKeySpec(integrityKey.getBytes(), "HmacSHA1"));
            DoubleClickCrypto.Price websafePrice = new DoubleClickCrypto.Price(keys);
            return websafePrice.encodePriceValue(
                    price, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when key setup or encoding throws; the caller then puts "0" into
        // __bid_price__ instead of an encrypted value.
        return "0";
    }


    private String getReplacedUrl(String url) {
        // Null or empty input yields an empty string, so callers never call replace on null here.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String replacedTs;
        String replacedTmpZts;
        String replacedTms;
        String replacedTmpMzts;
        //时间单位
        long tms = System.currentTimeMillis();
        // Integer division drops the milliseconds: tms 12345 gives ts 12, so the seconds macros
        // get 12 and the millisecond macros get 12345.
        long ts = tms / 1000;
        replacedTs = ("" + ts);
        replacedTmpZts = ("" + ts);
        replacedTms = ("" + tms);
        replacedTmpMzts = ("" + tms);
        // Start and end macros get the same instant, because all four values come from one clock
        // read.
        String replacedUrl = url.replace("__ts__", replacedTs)
                .replace("__ts_end__", replacedTmpZts)
                .replace("__tms__", replacedTms)
                .replace("__tms_end__", replacedTmpMzts);
        return replacedUrl;
    }

    /**
     * 广告点击
     */
    @Override
    public void adClick(ApiAdData data) {
        // A null or empty list sends nothing; blank entries inside the list are skipped one by one
        // below.
        if (data.clickUrls == null || data.clickUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < data.clickUrls.size(); i++) {
            String url = data.clickUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (AdSdk.config.enabled) {
                String log = "adClick 原始点击url: " + url;
            }
            // Timestamps are filled first, then touch position and play time on the result, so
            // every macro in one URL ends up filled.
            String replacedTsUrl = getReplacedUrl(url);
            if (AdSdk.config.enabled) {
                String log = "adClick 替换时间戳url: " + replacedTsUrl;
                String clickLog = "巨浪 手指按下X: " + data.downX
                        + " 手指按下Y:" + data.downY
                        + " 手指抬起X：" + data.upX
                        + " 手指抬起Y：" + data.upY
                        + " 点击时间：" + System.currentTimeMillis();
            }
            //点击位置
            String clickPositionUrl;
            // Real coordinates are used only when all four are positive; if any is zero or
            // negative, for example downX 0, all four macros become -999 in the else branch.
            if (data.downX > 0 && data.downY > 0 && data.upX > 0 && data.upY > 0) {
                clickPositionUrl = replacedTsUrl
                        .replace("__down_x__", String.valueOf(data.downX))
                        .replace("__down_y__", String.valueOf(data.downY))
                        .replace("__up_x__", String.valueOf(data.upX))
                        .replace("__up_y__", String.valueOf(data.upY))
                        .replace("__clk_time__", String.valueOf(System.currentTimeMillis()));
                if (AdSdk.config.enabled) {
                    String log = "adClick 替换点击位置url: " + clickPositionUrl;
                }
                //广告播放触发时机
                if (videoClickTime > 0) {
                    // Duration and seconds macros get the same whole-second value: a
                    // videoClickTime of 15500 gives 15 for both and 15500 for __play_msec__.
                    clickPositionUrl = clickPositionUrl.replace("__video_duration__", String.valueOf(videoClickTime / 1000))
                            .replace("__play_sec__", String.valueOf(videoClickTime / 1000))
                            .replace("__play_msec__", String.valueOf(videoClickTime));
                    if (AdSdk.config.enabled) {
                        String log = "adClick 替换视频触发时机url: " + clickPositionUrl;
                    }
                }
                if (AdSdk.config.enabled) {
                    String log = "adClick 点击位置: downX:" + data.downX
                            + " downY:" + data.downY
                            + " upX:" + data.upX
                            + " upY:" + data.upY;
                }
            } else {
                // Without usable coordinates the video macros are left unfilled, because they are
                // replaced only in the branch above.
                clickPositionUrl = replacedTsUrl
                        .replace("__down_x__", String.valueOf(-999))
                        .replace("__down_y__", String.valueOf(-999))
                        .replace("__up_x__", String.valueOf(-999))
                        .replace("__up_y__", String.valueOf(-999))
                        .replace("__clk_time__", String.valueOf(System.currentTimeMillis()));
            }

            if (AdSdk.config.enabled) {
                String log = "adClick 替换后点击url: " + clickPositionUrl;
            }
            // All tracking calls share the client held by the RetrofitService singleton.
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            try {
                // An invalid URL makes the builder throw; that one URL is skipped and the loop
                // goes on with the rest.
                request = new Request.Builder()
                        .url(clickPositionUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Call call = okHttpClient.newCall(request);
            // The request runs on OkHttp's dispatcher, so adClick returns before any response;
            // failures are ignored and each response is closed to free its connection.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    response.close();
                }
            });
        }
    }

    /**
     * 广告曝光
     */
    @Override
    public void adExposure(ApiAdData apiAdData) {
        // Reporting stops at once when isReported is already set; that flag is set only inside
        // onResponse below, after a response of any status arrives.
        if (apiAdData.exposureUrls == null || apiAdData.exposureUrls.size() == 0 || apiAdData.isReported) {
            return;
        }
        for (int i = 0; i < apiAdData.exposureUrls.size(); i++) {
            String url = apiAdData.exposureUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The price is encrypted with the ad's ecpm and put into __bid_price__ after the
            // timestamp macros are filled.
            String encodePrice = billowEnPrice(apiAdData.ecpm);
            if (AdSdk.config.enabled) {
                String log = "adExposure 原始点击url: " + url;
            }
            String replacedTsUrl = getReplacedUrl(url);
            if (AdSdk.config.enabled) {
                String log = "adExposure 替换时间戳url: " + replacedTsUrl;
            }
            String adExUrl = replacedTsUrl.replace("__bid_price__", encodePrice);
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            try {
                request = new Request.Builder()
                        .url(adExUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // This runs on an OkHttp thread, not the main thread, and marks the ad
                    // whatever HTTP status came back.
                    apiAdData.isReported = true;
                    response.close();
                }
            });
        }
    }

    /**
     * 竞价成功
     */
    @Override
    public void biddingSuccess(ApiAdData data) {
        if (TextUtils.isEmpty(data.biddingUrl)) {
            return;
        }
        // Unlike the other reports, the price macro is filled before the timestamps; the two sets
        // of macros do not overlap, so the order gives the same URL.
        String encodePrice = billowEnPrice(data.ecpm);
        String bidUrl = data.biddingUrl
                .replace("__bid_price__", encodePrice);
        if (AdSdk.config.enabled) {
            String log = "biddingSuccess 原始url: " + bidUrl;
        }
        String replacedTsUrl = getReplacedUrl(bidUrl);
        if (AdSdk.config.enabled) {
            String log = "biddingSuccess 替换时间戳url: " + replacedTsUrl;
        }
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request = null;
        try {
            request = new Request.Builder()
                    .url(replacedTsUrl)
                    .addHeader("user-agent", UaCache.getUa())
                    .method("GET", null)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed bidding URL ends the method, since there is only the one URL to send.
            return;
        }
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });
    }

    @SuppressLint("CheckResult")
    public void billowAds() {
        BillowBiRequestBean billowBi = new BillowBiRequestBean();
        billowBi.adSlot.slotID = mPlaceId;
        billowBi.adSlot.adType = mAdType;
        billowBi.adSlot.w = mAdWidth;
        billowBi.adSlot.h = mAdHeight;
        // creativeType is fixed at 1 for every request, while type, id and size come from the last
        // getAdData call.
        billowBi.adSlot.creativeType = 1;

        // Device fields are read fresh on each request, so a change of Wi-Fi network between loads
        // is reflected in ssid.
        billowBi.device.oaid = AdSdk.getOaid();
        billowBi.device.androidID = DeviceUtils.getAndroidID();
        billowBi.device.hmsVer = DeviceCache.getHMSCore(AdSdk.getAppContext());
        billowBi.device.ssid = DeviceCache.getWifiSSID(AdSdk.getAppContext());
        String url = "https://dsp.billowlink.com/".concat("api/v3/ads");
        // Kept so destroy can cancel the pending request. Results and errors are delivered on the
        // main thread, where mCallBack is invoked. An earlier load that is still running is
        // cancelled.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = RetrofitService.getInstance().createApi(ApiService.class)
                .billowAds(url, billowBi)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Only code 0 counts as success: the ad is stored, tagged with the slot type,
                    // and the quartile flags are cleared before the callback so a new video
                    // reports its quartiles again.
                    if (bean.getCode() == 0) {
                        mApiAdData = bean.getAdDataBean();
                        mApiAdData.adSite = mAdType;
                        isFirstQuartileReported = false;
                        isMidPointReported = false;
                        isThirdQuartileReported = false;
                        mCallBack.requestSuccess(mApiAdData);
                    } else {
                        mCallBack.requestError(bean.getCode(), bean.getMsg());
                    }
                }, throwable -> {
                    // Network or parsing failures reach requestError with code 0 and the
                    // throwable's message.
                    mCallBack.requestError(0, throwable.getMessage());
                });
    }

    /**
     * 点击
     *
     */
    @Override
    public void click(int upX, int upY,long videoClickTime) {
        // With no loaded ad, the coordinates are dropped but the play time is still stored and
        // videoClick still fires.
        if (mApiAdData != null) {
            Random random = new Random();
            mApiAdData.upX = upX;
            mApiAdData.upY = upY;
            // 生成 -1 到 1 之间的随机偏移量
            int xOffset = random.nextInt(3) - 1;
            int yOffset = random.nextInt(3) - 1;
            // 计算 downX 和 downY
            mApiAdData.downX = (int) (upX + xOffset);
            mApiAdData.downY = (int) (upY + yOffset);
        }
        // Stored for adClick, which reads it when it builds the click URLs.
        this.videoClickTime = videoClickTime;
        if (mCallBack != null) {
            mCallBack.videoClick();
        }
    }

    /**
     * 深度链接失败
     */

    @Override
    public void deepLinkFail(ApiAdData data) {
        if (data == null) {
            return;
        }
        // Deep-link reports go through eventReport with isVideo false, so only the timestamp
        // macros are filled.
        eventReport(data.dpFailUrls, false, 0);
    }

    /**
     * 深度链接成功
     */

    @Override
    public void deepLinkSuccess(ApiAdData data) {
        if (data == null) {
            return;
        }
        eventReport(data.dpSuccessUrls, false, 0);
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Only the pending ad request is cancelled; tracking calls already enqueued with OkHttp
        // keep running.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 上报
     */
    public void eventReport(List<String> list, boolean isVideo, long playTime) {
        // Shared by the deep-link and video hooks; a null or empty list sends nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (AdSdk.config.enabled) {
                String log = "eventReport 原始url: " + url;
            }
            if (isVideo) {//视频
                // Play macros are filled before timestamps: playTime 7300 gives __play_sec__ 7 and
                // __play_msec__ 7300.
                url = url
                        .replace("__play_sec__", String.valueOf((playTime / 1000)))
                        .replace("__play_msec__", String.valueOf((playTime)));
                if (AdSdk.config.enabled) {
                    String log = "eventReport 替换视频触发时机url: " + url;
                }
            }
            String replacedTsUrl = getReplacedUrl(url);
            if (AdSdk.config.enabled) {
                String log = "eventReport 替换时间戳url: " + replacedTsUrl;
            }
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            try {
                request = new Request.Builder()
                        .url(replacedTsUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    response.close();
                }
            });
        }
    }

    /**
     * 结束播放
     *
     */

    @Override
    public void finishPlay(long playTime) {
        if (mApiAdData != null && mApiAdData.videoInfo != null) {
            // playTime goes to the play macros, so the end report carries the position at which
            // playback stopped.
            eventReport(mApiAdData.videoInfo.videoEndUrl, true, playTime);
        }
    }

    /**
     * 广告默认拉去流程
     */

    @Override
    public void getAdData(ApiAdSlot codeID, IBaseCallBack<ApiAdData> mCallBack) {
        // When checkError returns true nothing is stored and no request is made.
        if (checkError(mCallBack)) {
            return;
        }
        // Slot fields and the callback must be stored before billowAds, which reads them to build
        // the request and deliver the result.
        mPlaceId = codeID.getPlaceId();
        mAdType = codeID.getAdType();
        mAdWidth = codeID.getWidth();
        mAdHeight = codeID.getHeight();
        this.mCallBack = mCallBack;
        billowAds();
    }


    /**
     * 暂停播放
     *
     */

    @Override
    public void pausePlay(long playTime) {
        if (mApiAdData != null && mApiAdData.videoInfo != null) {
            // Same path as finishPlay and reStartPlay, using the pause URLs with the current
            // position.
            eventReport(mApiAdData.videoInfo.videoPauseUrl, true, playTime);
        }
    }

    /**
     * 播放位置
     */

    @Override
    public void playPos(long second, int progress) {
        String msg = "playPos: second:" + second + " progress:" + progress;
        if (mApiAdData == null || mApiAdData.videoInfo == null) {
            return;
        }
        // Each quartile is sent at most once per loaded ad, and the else-if chain sends at
        // most one per call. A jump from 10 to 80 percent reports only the first quartile now;
        // later calls at 50 or more then report the midpoint and third quartile in turn.
        if (progress >= 25 && !isFirstQuartileReported) {
            // second is passed as eventReport's playTime, which is treated as milliseconds, so it
            // is divided by 1000 for __play_sec__.
            eventReport(mApiAdData.videoInfo.firstQuartile, true, second);
            isFirstQuartileReported = true;
        } else if (progress >= 50 && !isMidPointReported) {
            eventReport(mApiAdData.videoInfo.midPoint, true, second);
            isMidPointReported = true;
        } else if (progress >= 75 && !isThirdQuartileReported) {
            eventReport(mApiAdData.videoInfo.thirdQuartile, true, second);
            isThirdQuartileReported = true;
        }
    }


    /**
     * 播放前
     *
     */
    @Override
    public void preFinish() {
        //准备播放
        if (mApiAdData.mListener != null) {
            // Only notifies the ad's own listener that the video is prepared; no tracking URL is
            // sent here.
            mApiAdData.mListener.videoPrepared();
        }
    }

    /**
     * 重新开始播放
     *
     */

    @Override
    public void reStartPlay(long playTime) {
        if (mApiAdData != null && mApiAdData.videoInfo != null) {
            // Resume URLs get the position at which playback restarted.
            eventReport(mApiAdData.videoInfo.videoResumeUrl, true, playTime);
        }
    }

    /**
     * 开始播放
     */

    @Override
    public void startPlay() {
        if (mApiAdData != null && mApiAdData.videoInfo != null) {
            // Start is reported with playTime 0, so its play macros become 0.
            eventReport(mApiAdData.videoInfo.videoStartUrl, true, 0);
            // Autoplay URLs are sent as well only while Wi-Fi is connected, checked at the moment
            // playback starts.
            if (NetworkUtils.isWifiConnected()) {
                eventReport(mApiAdData.videoInfo.videoAutoplayUrl, true, 0);
            }
        }
    }
}
