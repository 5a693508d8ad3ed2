/*
 * Requests ads for one ad slot over HTTP and reports the ad's lifecycle by firing GET tracking
 * URLs. getAdData stores the slot settings in fields. loadKdxfAds builds a request bean from those
 * fields, posts it through Retrofit on an IO thread and hands the result to the callback on the
 * main thread. The stored request bean and ad data are shared state: every tracking method passes
 * its URLs through getReplacedUrl, which fills macros from the request's device block. Tracking
 * therefore only sends after a load has built a request. Each tracking call is fire-and-forget:
 * responses are closed and failures are ignored.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean.KDXFRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean.KDXFResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.net.ApiService;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.partner.api.base.apiRequest.net.RetrofitService;
import com.evveza.ad.util.UaCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the state of one load at a time. A new getAdData call overwrites the slot settings, the
 * request bean and the ad data, and resets the quartile flags, so events for an earlier ad are
 * reported against the newest one.
 */
public class KDXFApiAdapter extends BaseApiAdapter {

    /**
     * Ad from the most recent successful load; the video event methods read its videoInfo, and
     * stay silent while it is null.
     */
    private ApiAdData mAdDataBean;
    private String mPlaceId;
    private int mAdWidth;
    private int mAdHeight;
    /**
     * Callback of the most recent getAdData call; loadKdxfAds and click dereference it, so
     * getAdData must run first.
     */
    private IBaseCallBack<ApiAdData> mCallBack;
    private String mAppKey;
    private static final String TAG = "KDXFApiAdapter";
    /**
     * 价格加密key
     */
    private static final String ADX_SECRET = "ADX_SECRET_HERE_";
    /**
     * Subscription of the in-flight ad request, disposed before a new load and in destroy so a
     * stale response cannot reach the callback.
     */
    private Disposable mDisposable;
    /**
     * 请求成功返回码
     */
    private static final int RESULT_CODE_SUCCESS = 70200;

    /**
     * 底价
     */
    private int mBidFloor;

    /**
     * 是否为竞价广告，否则为优选联盟
     */
    private boolean mIsBidding;

    /**
     * 竞价类型：优选联盟：2；竞价广告 1
     */
    private static final int SETTLE_TYPE_PD = 2;

    /**
     * 竞价类型：优选联盟：2；竞价广告 1
     */
    private static final int SETTLE_TYPE_BIDDING = 1;

    /**
     * Each flag ensures its quartile URL list is sent at most once per loaded ad; loadKdxfAds
     * clears all three on success.
     */
    private boolean isFirstQuartileReported;
    private boolean isMidPointReported;
    private boolean isThirdQuartileReported;
    /**
     * Last request sent; besides the HTTP body it supplies the device identifiers used for URL
     * macros in every report.
     */
    private KDXFRequestBean mRequestBean;


    /**
     * 替换url中的宏
     *
     * @param url
     * @return
     */
    private String getReplacedUrl(String url) {
        if (AdSdk.config.enabled) {
            String s = "替换url前: " + url;
        }
        // Returning an empty string makes the later Request.Builder.url call throw, and callers
        // catch that and skip the URL, so reports made before any load are dropped.
        if (TextUtils.isEmpty(url) || mRequestBean == null || mRequestBean.device == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        // Two clocks are offered: __TIMESTAMP__ gets seconds and __TS__ milliseconds, e.g. now
        // 1700000000123 gives 1700000000 and 1700000000123.
        long currentTimeMs = now / 1000;
        url = url.replace("__OS__", "0")
                .replace("__TIMESTAMP__", "" + currentTimeMs)
                .replace("__TS__", "" + now);
        KDXFRequestBean.DeviceDTO device = mRequestBean.device;
        // Each device macro is filled only when the identifier is non-empty; otherwise the literal
        // macro text stays in the URL.
        if (!TextUtils.isEmpty(device.imei)) {
            url = url.replace("__IMEI__", device.imei);
        }
        if (!TextUtils.isEmpty(device.oaid)) {
            url = url.replace("__OAID__", device.oaid);
        }
        if (!TextUtils.isEmpty(device.adid)) {
            url = url.replace("__ANDROIDID__", device.adid);
        }

        if (AdSdk.config.enabled) {
            String s = "替换url后: " + url;
        }
        return url;
    }


    /**
     * Returns null when the bean lacks the expected first impression, or, for non-bidding
     * requests, the first deal; loadKdxfAds treats null as a request error.
     */
    private KDXFRequestBean getRequestBean() {
        KDXFRequestBean requestBean = new KDXFRequestBean();
        // Bidding requests send settle type 1, all others 2.
        requestBean.settleType = mIsBidding ? SETTLE_TYPE_BIDDING : SETTLE_TYPE_PD;

        // The impression list is read from the newly constructed bean, not created here, so this
        // method depends on the bean's own initial values.
        List<KDXFRequestBean.ImpsDTO> impsDTOList = requestBean.imps;
        if (impsDTOList == null || impsDTOList.size() == 0) {
            return null;
        }
        KDXFRequestBean.ImpsDTO impsDTO = impsDTOList.get(0);
        if (impsDTO == null) {
            return null;
        }
        impsDTO.adw = mAdWidth;
        impsDTO.adh = mAdHeight;
        impsDTO.adunitId = mPlaceId;
        // The stored floor is divided by 100, e.g. 250 becomes 2.5.
        impsDTO.bidfloor = mBidFloor / 100.0;
        KDXFRequestBean.PmpDTO pmp = impsDTO.pmp;
        if (mIsBidding ) {
            // Bidding requests drop the pmp block entirely; only non-bidding requests fill in the
            // deal with the app key as its id and the same converted floor.
            impsDTO.pmp = null;
        } else {
            if (pmp == null) {
                return null;
            }
            List<KDXFRequestBean.PmpDTO.Deal> deals = pmp.deals;
            if (deals == null || deals.size() == 0) {
                return null;
            }
            KDXFRequestBean.PmpDTO.Deal deal = deals.get(0);
            if (deal == null) {
                return null;
            }
            deal.id = mAppKey;
            //底价单位为元
            deal.bidfloor = mBidFloor / 100.0;
        }

        if (AdSdk.config.enabled) {
            String s = "bean.settleType: " + requestBean.settleType + " bidfloor:" + impsDTO.bidfloor;
            String s1 = "loadKdxfAds: " + new Gson().toJson(requestBean);
        }

        return requestBean;
    }


    /**
     * Encrypts the price text with AES in ECB mode with PKCS5 padding, keyed by the bytes of the
     * static key string, then Base64-encodes it URL-safe without line breaks so it can sit in a
     * query string. On any failure it returns the literal text "0".
     */
    private String priceEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(ADX_SECRET.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] bytes = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }


    @Override
    public void adClick(ApiAdData bean) {
        // Sends one GET per non-empty click URL after macro replacement; a URL that fails to build
        // a request is skipped and the rest are still sent.
        List<String> clickUrls = bean.clickUrls;
        if (clickUrls == null || clickUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < bean.clickUrls.size(); i++) {
            String url = bean.clickUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String replacedUrl = getReplacedUrl(url);
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request;
            try {
                request = new Request.Builder()
                        .url(replacedUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .get()
                        .method("GET", null)
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }
            okHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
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
     * Reports the impression once per ad, substituting the encrypted win price into each exposure
     * URL.
     */
    @Override
    public void adExposure(ApiAdData adDataBean) {
        List<String> exposureUrls = adDataBean.exposureUrls;
        if (exposureUrls == null || exposureUrls.size() == 0) {
            return;
        }
        // isReported is only set in onResponse, after some server answered; until then repeated
        // calls send again.
        if (adDataBean.isReported) {
            return;
        }
        // The price is the ecpm divided by 100 as text, e.g. ecpm 1234 gives "12.34", which
        // priceEncrypt then turns into the ${AUCTION_PRICE} value.
        String realPrice = "" + adDataBean.ecpm / 100.0;
        String priceEncrypt = priceEncrypt(realPrice);
        if (AdSdk.config.enabled) {
            String s = "realPrice: " + realPrice+ " priceEncrypt:"+priceEncrypt;
        }
        for (int i = 0; i < adDataBean.exposureUrls.size(); i++) {
            String url = adDataBean.exposureUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            //将宏替换成对应的值
            String replacedUrl = getReplacedUrl(url.replace("${AUCTION_PRICE}", priceEncrypt));
            if (AdSdk.config.enabled) {
                String s = "exposureUrl: " + replacedUrl;
            }
            Request request;
            try {
                request = new Request.Builder()
                        .url(replacedUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            okHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            adDataBean.isReported = true;
                            response.close();
                        }
                    });
        }
    }

    @Override
    public void biddingFail(ApiAdData bean, int winType) {
        if (TextUtils.isEmpty(bean.biddingUrl)) {
            return;
        }
        if (AdSdk.config.enabled) {
            String s = "竞价失败，上报价格: " + bean.ecpm;
        }
        // winType 0 yields type 101; any other value yields 106.
        int type = winType == 0 ? 101 : 106;
        String url = bean.biddingUrl.replace("__TYPE__", type + "");
        String replacedUrl = getReplacedUrl(url);
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(replacedUrl)
                    .addHeader("user-agent", UaCache.getUa())
                    .method("GET", null)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        response.close();
                    }
                });
    }

    @Override
    public void biddingSuccess(ApiAdData bean) {
        if (TextUtils.isEmpty(bean.biddingUrl)) {
            return;
        }
        if (AdSdk.config.enabled) {
            String s = "竞价成功，上报价格: " + bean.ecpm;
        }
        String url = bean.biddingUrl.replace("__TYPE__", "100");
        String replacedUrl = getReplacedUrl(url);
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(replacedUrl)
                    .addHeader("user-agent", UaCache.getUa())
                    .method("GET", null)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        response.close();
                    }
                });
    }

    @Override
    public void click(int width, int height, long time) {
        if (mCallBack != null) {
            mCallBack.videoClick();
        }
    }

    @Override
    public void deepLinkFail(ApiAdData bean) {
        if (bean == null) {
            return;
        }
        if (bean.isDeepLinkAppInstalled) {
            deepLinkReport(bean.dpAppInstalledUrls);
        } else {
            deepLinkReport(bean.dpAppUninstalledUrls);
        }
        deepLinkReport(bean.dpFailUrls);
    }

    /**
     * Like eventReport, but first fills __TIMESTAMP__ with milliseconds.
     */
    public void deepLinkReport(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // This runs before getReplacedUrl, so these URLs carry milliseconds rather than the
            // seconds getReplacedUrl would use for the same macro.
            url = url.replace("__TIMESTAMP__", "" + System.currentTimeMillis());
            String replacedUrl = getReplacedUrl(url);
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request;
            try {
                request = new Request.Builder()
                        .url(replacedUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }
            okHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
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

    @Override
    public void deepLinkSuccess(ApiAdData bean) {
        if (bean == null) {
            return;
        }
        deepLinkReport(bean.dpAppInstalledUrls);
        deepLinkReport(bean.dpSuccessUrls);
    }

    @Override
    public void destroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Shared sender for video events: each non-empty URL gets macro replacement and one
     * asynchronous GET, and a URL whose request cannot be built is skipped.
     */
    public void eventReport(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String replacedUrl = getReplacedUrl(url);
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request;
            try {
                request = new Request.Builder()
                        .url(replacedUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            okHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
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

    @Override
    public void finishPlay(long videoDuration) {
        if (mAdDataBean == null) {
            return;
        }
        ApiVideoInfo videoInfo = mAdDataBean.videoInfo;
        if (videoInfo == null) {
            return;
        }

        eventReport(videoInfo.videoEndUrl);
    }

    @Override
    public void getAdData(ApiAdSlot adSlot, IBaseCallBack<ApiAdData> callBack) {
        // checkError belongs to the base class; when it returns true no state is stored and no
        // request is made.
        if (checkError(callBack)) return;
        mAppKey = adSlot.getAppKey();
        mPlaceId = adSlot.getPlaceId();
        mAdWidth = adSlot.getWidth();
        mAdHeight = adSlot.getHeight();
        mCallBack = callBack;
        mBidFloor = adSlot.getBidFloor();
        mIsBidding = adSlot.isBidding();
        // All slot values must be stored before this call because getRequestBean reads them from
        // the fields.
        loadKdxfAds();
    }

    @SuppressLint("CheckResult")
    public void loadKdxfAds() {
        String postUrl = "http://mt.voiceads.cn/c/req";
        // The request bean is stored before sending because later tracking calls read its device
        // block.
        mRequestBean = getRequestBean();
        if (mRequestBean == null) {
            mCallBack.requestError(0, "请求数据异常");
            return;
        }
        // Any previous request is cancelled so only the newest load can call back.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = RetrofitService.getInstance()
                .createApi(ApiService.class)
                .kdxfAds(postUrl, mRequestBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBean -> {
                    // Success needs result code 70200 and at least one ad; any other outcome
                    // reports the server's code with an empty message, and transport errors report
                    // code 0.
                    if (responseBean.rc == RESULT_CODE_SUCCESS) {
                        List<KDXFResponseBean.AdsDTO> ads = responseBean.ads;
                        if (ads != null && ads.size() > 0) {
                            mAdDataBean = responseBean.getAdDataBean();
                            isFirstQuartileReported = false;
                            isMidPointReported = false;
                            isThirdQuartileReported = false;
                            mCallBack.requestSuccess(mAdDataBean);
                            return;
                        }
                    }
                    mCallBack.requestError(responseBean.rc, "");
                }, throwable -> {
                    mCallBack.requestError(0, throwable.getMessage());
                });
    }

    @Override
    public void pausePlay(long videoDuration) {
        if (mAdDataBean == null) {
            return;
        }
        ApiVideoInfo videoInfo = mAdDataBean.videoInfo;
        if (videoInfo == null) {
            return;
        }
        eventReport(videoInfo.videoPauseUrl);
    }

    @Override
    public void playPos(long videoDuration, int pos) {
        if (mAdDataBean == null) {
            return;
        }
        ApiVideoInfo videoInfo = mAdDataBean.videoInfo;
        if (videoInfo == null) {
            return;
        }

        if (pos >= 25 && !isFirstQuartileReported) {
            eventReport(videoInfo.firstQuartile);
            isFirstQuartileReported = true;
        } else if (pos >= 50 && !isMidPointReported) {
            eventReport(videoInfo.midPoint);
            isMidPointReported = true;
        } else if (pos >= 75 && !isThirdQuartileReported) {
            eventReport(videoInfo.thirdQuartile);
            isThirdQuartileReported = true;
        }
    }

    @Override
    public void preFinish() {
        NativeResponse.AdInteractionListener interactionListener = mAdDataBean.mListener;
        if (interactionListener != null) {
            interactionListener.videoPrepared();
        }
    }

    @Override
    public void reStartPlay(long videoDuration) {
        if (mAdDataBean == null) {
            return;
        }
        ApiVideoInfo videoInfo = mAdDataBean.videoInfo;
        if (videoInfo == null) {
            return;
        }
        eventReport(videoInfo.videoResumeUrl);
    }

    @Override
    public void startPlay() {
        if (mAdDataBean == null) {
            return;
        }
        ApiVideoInfo videoInfo = mAdDataBean.videoInfo;
        if (videoInfo == null) {
            return;
        }
        eventReport(videoInfo.videoStartUrl);
        if (NetworkUtils.isWifiConnected()) {
            eventReport(mAdDataBean.videoInfo.videoAutoplayUrl);
        }
    }
}
