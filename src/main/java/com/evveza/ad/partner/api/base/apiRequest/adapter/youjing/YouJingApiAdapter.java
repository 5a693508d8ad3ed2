/*
 * Fetches native ads for one placement from a remote ad network and sends the tracking pings that
 * go with them. getAdData stores the slot's size, floor, bidding flag and callback in fields, then
 * loadYouJingAds builds the request from them and, on the main thread, keeps the parsed ApiAdData
 * in mAdDataBean and hands it to the callback. The playback hooks read that stored ad's video
 * tracking lists, so they report nothing until a load has succeeded. Click, exposure, bidding and
 * deep-link reports use the ApiAdData passed in, and each sends one GET per URL through the shared
 * OkHttp client, ignoring failures and only closing responses.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.youjing;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.bean.YouJingRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.bean.YouJingResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.net.ApiService;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.partner.api.base.apiRequest.net.RetrofitService;
import com.evveza.ad.util.UaCache;
import com.evveza.common.cache.AppInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds state for one request at a time: each getAdData call overwrites the slot fields, the
 * callback and, after a successful load, the stored ad and its quartile flags.
 */
public class YouJingApiAdapter extends BaseApiAdapter {

    private static final String TAG = "KDXFApiAdapter";
    /**
     * 结算类型，1：竞价成交，2：pd模式
     */
    private static final int SETTLE_TYPE_BIDDING = 1;
    private static final int SETTLE_TYPE_PD = 2;
    private static final String ADX_SECRET = "YOUR_ADX_SECRET";
    /**
     * Ad size copied from the slot in getAdData and sent as the request's width and height.
     */
    private int mAdWidth;
    private int mAdHeight;

    /**
     * Set in getAdData and called without a null check in loadYouJingAds, so getAdData must run
     * before any load.
     */
    private IBaseCallBack<ApiAdData> mCallBack;

    private String mAppKey;

    private String mPlaceId;
    private static final int RESULT_CODE_SUCCESS = 70200;

    // 广告上报数据
    private ApiAdData mAdDataBean;
    /**
     * Subscription of the running ad request; disposed by destroy and by the next load so that a
     * stale result never reaches the callback.
     */
    private Disposable mDisposable;

    // 是否上报过1/4
    private boolean isFirstQuartileReported;
    // 是否上报过1/2
    private boolean isMidPointReported;
    // 是否上报过3/4
    private boolean isThirdQuartileReported;

    // 是否竞价
    private boolean mIsBidding;
    // 广告竞价底价
    private int mBidFloor;


    /**
     * 获取广告请求 参数
     *
     * @return YouJingRequestBean
     */
    private YouJingRequestBean getRequestBean() {

        // Builds a fresh bean on each load, so nothing carries over from the previous request.
        YouJingRequestBean kdxfRequestBean = new YouJingRequestBean();
        try {
            // The three text values are URL-encoded as UTF-8 in order; if one throws, the ones
            // after it stay unset while width, height and floor below are still filled.
            kdxfRequestBean.brand = URLEncoder.encode(Build.MANUFACTURER, "utf-8");
            kdxfRequestBean.model = URLEncoder.encode(Build.MODEL, "utf-8");
            kdxfRequestBean.appname = URLEncoder.encode(AppInfoCache.getAppName(), "utf-8");

        }catch (Exception e){
            e.printStackTrace();
        }

        // These come from fields set by getAdData; before that they are the int default 0.
        kdxfRequestBean.width = mAdWidth;
        kdxfRequestBean.height = mAdHeight;
        kdxfRequestBean.floor = mBidFloor;

        if (AdSdk.config.enabled) {
            String logMsg = "loadKdxfAds: " + new Gson().toJson(kdxfRequestBean);
        }
        return kdxfRequestBean;
    }

    /**
     * 点击上报
     *
     * @param data
     */
    @Override
    public void adClick(ApiAdData data) {
        // A null or empty click list returns at once and nothing is sent.
        List<String> clickUrl = data.clickUrls;
        if (null == clickUrl || clickUrl.size() == 0) {
            return;
        }
        // Each URL is handled on its own, so an empty entry or a malformed one skips only that
        // URL.
        for (int j = 0; j < data.clickUrls.size(); j++) {
            String url = data.clickUrls.get(j);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (AdSdk.config.enabled) {
                String logMsg = "clickUrl before: " + url;
                logMsg = "adClick 点击位置 downX: " + data.downX + " downY:" + data.downY + " upX:" + data.upX + " upY:" + data.upY;
            }
            // Touch coordinates from data replace their macros; a URL without a given macro passes
            // through unchanged.
            url = url.replace("__DOWN_X__", String.valueOf(data.downX));
            url = url.replace("__DOWN_Y__", String.valueOf(data.downY));
            url = url.replace("__UP_X__", String.valueOf(data.upX));
            url = url.replace("__UP_Y__", String.valueOf(data.upY));
            // __TS__ takes the current time in epoch milliseconds, read separately for each URL.
            url = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
            // __WIN_PRICE__ takes the text form of data.ecpm, so the same price goes into every
            // click URL.
            url = url.replace("__WIN_PRICE__", data.ecpm + "");
            if (AdSdk.config.enabled) {
                String logMsg = "clickUrl after: " + url;
            }
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            // Request.Builder throws on a URL it cannot parse; the exception is caught and the
            // loop moves on to the next URL.
            try {
                request = new Request.Builder()
                        .url(url).addHeader("user-agent", UaCache.getUa())
                        .get()
                        .method("GET", null).build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // The call is queued and runs in the background, so adClick returns before any request
            // finishes; failures are dropped and each response is closed to free its connection.
            okHttpClient.newCall(request).enqueue(new Callback() {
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
     * 曝光上报
     *
     * @param adData
     */
    @Override
    public void adExposure(ApiAdData adData) {
        // No exposure URLs means no report and isReported is left as it was.
        List<String> effectedUrls = adData.exposureUrls;
        if (null == effectedUrls || effectedUrls.size() == 0) {
            return;
        }
        // An ad already marked as reported is not reported again.
        if (adData.isReported) {
            return;
        }
        if (AdSdk.config.enabled) {
            String logMsg = "realPrice: " + adData.ecpm;
        }
        for (int j = 0; j < adData.exposureUrls.size(); j++) {
            String url = adData.exposureUrls.get(j);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (AdSdk.config.enabled) {
                String logMsg = "exposureUrl before: " + url;
            }

            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            // Only __WIN_PRICE__ is replaced here; other macros in an exposure URL are sent as
            // they are.
            url = url.replace("__WIN_PRICE__", adData.ecpm + "");
            if (AdSdk.config.enabled) {
                String logMsg = "exposureUrl after: " + url;
            }
            try {
                request = new Request.Builder()
                        .url(url).addHeader("user-agent", UaCache.getUa())
                        .method("GET", null).build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                    // isReported is set only after a response arrives for some URL, whatever its
                    // status. A second call made before that resends the whole list, and if every
                    // request fails the next call sends them all again.
                    adData.isReported = true;
                    response.close();
                }
            });
        }

    }

    /**
     * 竞价失败上报
     *
     * @param data   ApiAdData
     * @param reason 结果分类
     */
    @Override
    public void biddingFail(ApiAdData data, int reason) {
        // 竞败
        if (TextUtils.isEmpty(data.biddingUrl)) {
            // Without a bidding URL there is nothing to report.
            return;
        }

        // reason 0 maps to "101" and any other value to "106"; for example reason 2 puts "106" in
        // place of __TYPE__.
        String resultCode = "101";
        if (0 == reason) {
            resultCode = "101";
        } else {
            resultCode = "106";
        }
        if (AdSdk.config.enabled) {
            String logMsg = "竞价失败，上报价格: " + data.ecpm;
        }
        String url = data.biddingUrl;
        // The same biddingUrl serves both win and loss; only the code put into __TYPE__ differs.
        url = url.replace("__TYPE__", resultCode);

        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request = null;
        try {
            request = new Request.Builder()
                    .url(url).addHeader("user-agent", UaCache.getUa())
                    .method("GET", null).build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * 竞价成功上报
     *
     * @param data
     */
    @Override
    public void biddingSuccess(ApiAdData data) {

        if (TextUtils.isEmpty(data.biddingUrl)) {
            return;
        }
        if (AdSdk.config.enabled) {
            String logMsg = "竞价成功，上报价格: " + data.ecpm;
        }
        String url = data.biddingUrl;
        // A win puts "100" into __TYPE__, unlike the loss codes used by biddingFail.
        url = url.replace("__TYPE__", "100");

        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request = null;
        try {
            request = new Request.Builder()
                    .url(url).addHeader("user-agent", UaCache.getUa())
                    .method("GET", null).build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });

    }

    /**
     * 广告点击
     *
     * @param downX    down坐标x
     * @param downY    down坐标y
     * @param downTime down时间戳
     */
    @Override
    public void click(int downX, int downY, long downTime) {
        // Only forwards the click to the callback; the coordinates and time are not used here,
        // since click URLs are reported through adClick.
        if (mCallBack != null) {
            mCallBack.videoClick();
        }
    }

    /**
     * DeepLink 失败回调
     *
     * @param adData
     */
    @Override
    public void deepLinkFail(ApiAdData adData) {
        if (null == adData) return;
        // Exactly one of the installed or uninstalled lists is sent, chosen by
        // isDeepLinkAppInstalled, and the fail list is sent in both cases.
        if (adData.isDeepLinkAppInstalled) {
            deepLinkReport(adData.dpAppInstalledUrls);
        } else {
            deepLinkReport(adData.dpAppUninstalledUrls);
        }
        deepLinkReport(adData.dpFailUrls);
    }

    /**
     * DeepLink上报
     *
     * @param urlList
     */
    public void deepLinkReport(List<String> urlList) {
        // Null or empty lists are ignored, so callers can pass any of the deep-link lists without
        // checking them.
        if (null == urlList || urlList.size() == 0) {
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Deep-link URLs use __TIMESTAMP__ rather than the __TS__ macro used by adClick,
            // filled with the current epoch milliseconds.
            url = url.replace("__TIMESTAMP__", System.currentTimeMillis() + "");
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request = null;
            try {
                request = new Request.Builder()
                        .url(url).addHeader("user-agent", UaCache.getUa())
                        .method("GET", null).build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            okHttpClient.newCall(request).enqueue(new Callback() {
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
     * DeepLink 成功回调
     *
     * @param adData
     */
    @Override
    public void deepLinkSuccess(ApiAdData adData) {
        if (null == adData) return;
        // On success the installed list is always sent, followed by the success list.
        deepLinkReport(adData.dpAppInstalledUrls);
        deepLinkReport(adData.dpSuccessUrls);
    }

    @Override
    public void destroy() {
        // Disposing stops a pending result from reaching the callback; reports already queued with
        // OkHttp are not affected.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 事件上报 视频
     *
     * @param urlList 上报url
     */
    public void eventReport(List<String> urlList) {
        // Sends video event URLs as given, with no macro replacement, one queued GET per non-empty
        // URL.
        if (urlList != null && urlList.size() != 0) {
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
                Request request = null;
                try {
                    request = new Request.Builder()
                            .url(url).addHeader("user-agent", UaCache.getUa())
                            .method("GET", null).build();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                okHttpClient.newCall(request).enqueue(new Callback() {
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
    }

    @Override
    public void finishPlay(long pos) {
        // The end event needs a loaded ad with video info; otherwise nothing is sent.
        if (mAdDataBean != null && mAdDataBean.videoInfo != null) {
            eventReport(mAdDataBean.videoInfo.videoEndUrl);
        }
    }

    /**
     * 广告请求
     *
     * @param adSlot   广告位信息
     * @param callBack 广告请求回调
     */
    @Override
    public void getAdData(ApiAdSlot adSlot, IBaseCallBack<ApiAdData> callBack) {
        // If the base class reports an error through checkError, nothing is stored and no request
        // is made.
        if (checkError(callBack)) return;
        this.mAppKey = adSlot.getAppKey();
        this.mPlaceId = adSlot.getPlaceId();
        this.mAdWidth = adSlot.getWidth();
        this.mAdHeight = adSlot.getHeight();
        this.mCallBack = callBack;
        this.mBidFloor = adSlot.getBidFloor();
        this.mIsBidding = adSlot.isBidding();
        // The load reads the fields set above, so they must be assigned before this call.
        loadYouJingAds();
    }

    /**
     * 广告请求
     */
    @SuppressLint("CheckResult")
    public void loadYouJingAds() {

        // The request bean is built on the calling thread, before the subscription starts.
        YouJingRequestBean requestBean = getRequestBean();
        // 广告请求地址，mPlaceId 拼接在路径末尾
        String url = "http://i.youjingnetwork.com/a/get/" + mPlaceId;
        // Each load cancels the earlier request still running before replacing mDisposable. Results
        // are observed on the main thread, so mCallBack is called there.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The network call runs on the io scheduler.
        mDisposable = RetrofitService.getInstance().createApi(ApiService.class).youJingAds(url, requestBean.getParams())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(js -> {
                    if (null != js) {
                        ApiAdData dataBean = js.getAdDataBean();
                        // Storing the new ad and clearing the quartile flags lets the quartile
                        // events of the new ad fire again in playPos.
                        mAdDataBean = dataBean;
                        isFirstQuartileReported = false;
                        isMidPointReported = false;
                        isThirdQuartileReported = false;
                        mCallBack.requestSuccess(dataBean);
                    }else {
                        // A null result is reported with code 1, while thrown errors below use
                        // code 0.
                        mCallBack.requestError(1, "");
                    }
                }, throwable -> {
                    // Messages containing "Null is not" are replaced with a fixed no-material
                    // text; any other message passes through as it is, and may be null.
                    String errorMsg = (throwable.getMessage() != null && throwable.getMessage().contains("Null is not")) ? "未取到广告素材" : throwable.getMessage();
                    mCallBack.requestError(0, errorMsg);
                });
    }

    @Override
    public void pausePlay(long pos) {
        if (mAdDataBean != null && mAdDataBean.videoInfo != null) {
            eventReport(mAdDataBean.videoInfo.videoPauseUrl);
        }
    }

    @Override
    public void playPos(long pos, int percentage) {
        // Without a loaded ad that has video info there is nothing to track.
        if (mAdDataBean == null || mAdDataBean.videoInfo == null) {
            return;
        }
        // Only one quartile can fire per call because of the else-if chain. If progress jumps from
        // 10 to 80 in one call, only the 1/4 event is sent then, and 1/2 and 3/4 follow on later
        // calls that still report at least 50 or 75. The flags are never reset here, so each
        // quartile is sent at most once per loaded ad.
        if (percentage >= 25 && !isFirstQuartileReported) {
            eventReport(mAdDataBean.videoInfo.firstQuartile);
            isFirstQuartileReported = true;
        } else if (percentage >= 50 && !isMidPointReported) {
            eventReport(mAdDataBean.videoInfo.midPoint);
            isMidPointReported = true;
        } else if (percentage >= 75 && !isThirdQuartileReported) {
            eventReport(mAdDataBean.videoInfo.thirdQuartile);
            isThirdQuartileReported = true;
        }
        // 进度
        int progress = (int) (pos / 1000);
        List<ApiVideoInfo.VideoTracker> trackerList = mAdDataBean.videoInfo.trackerList;
        if (trackerList == null || trackerList.size() == 0) {
            return ;
        }
        for (ApiVideoInfo.VideoTracker videoTracker : trackerList) {
            if (videoTracker == null) {
                continue;
            }
            if (videoTracker.urls == null || videoTracker.urls.size() == 0) {
                continue;
            }
            // A tracker fires only when its offset equals progress exactly. Calls at pos 5000 and
            // 5500 both give 5 and fire the same tracker twice, while a value of progress skipped
            // between two calls never fires its trackers.
            if (videoTracker.offset.intValue() == progress) {
                eventReport(videoTracker.urls);
            }
        }
    }

    @Override
    public void preFinish() {
        // mAdDataBean is read without a check, so this needs a successful load first.
        NativeResponse.AdInteractionListener mListener = mAdDataBean.mListener;
        if (null != mListener) {
            mListener.videoPrepared();
        }
    }

    @Override
    public void reStartPlay(long pos) {
        // Sends the resume URLs of the stored ad; without video info nothing is sent.
        if (mAdDataBean != null && mAdDataBean.videoInfo != null) {
            eventReport(mAdDataBean.videoInfo.videoResumeUrl);
        }
    }

    @Override
    public void startPlay() {
        if (mAdDataBean != null && mAdDataBean.videoInfo != null) {
            // The start URLs are sent on every call.
            eventReport(mAdDataBean.videoInfo.videoStartUrl);
            // 自动播放是WIFI环境下才上报
            if (NetworkUtils.isWifiConnected()) {
                // Wi-Fi is checked when playback starts, not when the ad was loaded.
                eventReport(mAdDataBean.videoInfo.videoAutoplayUrl);
            }
        }
    }
}
