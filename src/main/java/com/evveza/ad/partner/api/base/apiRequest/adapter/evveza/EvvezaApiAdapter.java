/*
 * Loads ads for one placement and reports ad events for it. getAdData stores the placement id and
 * callback, then loadEvvezaAds sends a signed request off the main thread. It delivers the parsed
 * ApiAdData, or an error code, to that callback on the main thread. The exposure, click and
 * bidding methods send GET requests with the cached user agent to URLs held in an ApiAdData,
 * closing each response without using its content. The playback, deep-link and touch hooks do
 * nothing here, and destroy cancels a pending load.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.evveza;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.bean.EvvezaRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.net.ApiService;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.partner.api.base.apiRequest.net.RetrofitService;
import com.evveza.ad.request.SignedUrlBuilder;
import com.evveza.ad.util.UaCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EvvezaApiAdapter extends BaseApiAdapter {
    private static final String TAG = "EvvezaApiAdapter";

    /**
     * Placement id from the latest getAdData call; appended to the request URL as the code query
     * value.
     */
    private  String mPlaceId;

    /**
     * Subscription of the load in flight; disposed before a new load starts and in destroy.
     */
    private Disposable mDisposable;

    /**
     * Receives the result of the current load; set by getAdData before loadEvvezaAds runs.
     */
    private IBaseCallBack<ApiAdData> mCallBack;


    public EvvezaApiAdapter() {
    }

    /**
     * Sends one GET per non-empty exposure URL. isReported is set only once some response arrives,
     * with any HTTP status, and that happens asynchronously. A second call made before then sends
     * every URL again, and a call after all requests failed retries them all.
     */
    @Override
    public void adExposure(final ApiAdData adDataBean) {
        if (adDataBean.exposureUrls == null || adDataBean.exposureUrls.size() == 0) {
            return;
        }
        if (adDataBean.isReported) {
            return;
        }
        for (int i = 0; i < adDataBean.exposureUrls.size(); i++) {
            String exposureUrl = adDataBean.exposureUrls.get(i);
            if (TextUtils.isEmpty(exposureUrl)) {
                continue;
            }
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();

            if (AdSdk.config.enabled) {
                String message = "exposureUrl: " + exposureUrl;
            }
            Request request;
            // A malformed URL makes the builder throw; that URL is skipped and the remaining ones
            // are still sent.
            try {
                request = new Request.Builder()
                        .url(exposureUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .method("GET", null)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            // enqueue runs the call on OkHttp's own threads, so this method returns before any
            // response arrives.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    adDataBean.isReported = true;
                    if (AdSdk.config.enabled) {
                        response.body();
                    }
                    // Closing the response releases its connection back to the shared client.
                    response.close();
                }
            });
        }
    }

    /**
     * The playback hooks below have empty bodies, so video progress is not reported through this
     * adapter.
     */
    @Override
    public void startPlay() {

    }

    @Override
    public void playPos(long duration, int posPercent) {

    }

    @Override
    public void pausePlay(long duration) {

    }

    @Override
    public void reStartPlay(long duration) {

    }

    @Override
    public void preFinish() {

    }

    @Override
    public void finishPlay(long duration) {

    }

    /**
     * Unlike adExposure there is no reported flag here, so each call sends every non-empty click
     * URL again.
     */
    @Override
    public void adClick(final ApiAdData adDataBean) {
        if (adDataBean.clickUrls == null || adDataBean.clickUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < adDataBean.clickUrls.size(); i++) {
            String clickUrl = adDataBean.clickUrls.get(i);
            if (TextUtils.isEmpty(clickUrl)) {
                continue;
            }
            OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
            Request request;
            try {
                request = new Request.Builder()
                        .url(clickUrl)
                        .addHeader("user-agent", UaCache.getUa())
                        .get()
                        .method("GET", null)
                        .build();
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
                    if (AdSdk.config.enabled) {
                        response.body();
                    }
                    response.close();
                }
            });
        }
    }

    @Override
    public void deepLinkSuccess(ApiAdData adDataBean) {

    }

    @Override
    public void deepLinkFail(ApiAdData adDataBean) {

    }

    /**
     * Sends the bidding URL unchanged, so any __TYPE__ placeholder stays in it; only biddingFail
     * fills that placeholder.
     */
    @Override
    public void biddingSuccess(ApiAdData adDataBean) {
        if (TextUtils.isEmpty(adDataBean.biddingUrl)) {
            return ;
        }
        if (AdSdk.config.enabled) {
            String message = "竞价成功，上报价格: " + adDataBean.ecpm;
        }
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(adDataBean.biddingUrl)
                    .addHeader("user-agent", UaCache.getUa())
                    .method("GET", null)
                    .build();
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
                if (AdSdk.config.enabled) {
                    response.body();
                }
                response.close();
            }
        });
    }

    @Override
    public void biddingFail(ApiAdData adDataBean, int bidFailReason) {
        if (TextUtils.isEmpty(adDataBean.biddingUrl)) {
            return ;
        }
        if (AdSdk.config.enabled) {
            String message = "竞价失败，上报价格: " + adDataBean.ecpm;
        }
        /*按失败原因替换__TYPE__宏*/
        String biddingUrl = adDataBean.biddingUrl;
        // Reason 0 maps to 101 and any other reason to 106. For example, ...?t=__TYPE__ with
        // reason 3 becomes ...?t=106. replace swaps every occurrence of the placeholder, not just
        // the first.
        String loseReason = bidFailReason == 0 ? "101": "106";
        biddingUrl = biddingUrl.replace("__TYPE__", loseReason);
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(biddingUrl)
                    .addHeader("user-agent", UaCache.getUa())
                    .method("GET", null)
                    .build();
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
                if (AdSdk.config.enabled) {
                    response.body();
                }
                response.close();
            }
        });
    }

    @Override
    public void click(int x, int y, long downTime ) {

    }

    /**
     * Disposing stops the subscriber, so neither requestSuccess nor requestError reaches the
     * callback afterwards; report requests already enqueued are not cancelled.
     */
    @Override
    public void destroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * When checkError returns true the method returns without loading and without touching the
     * stored fields.
     */
    @Override
    public void getAdData(ApiAdSlot slot, IBaseCallBack<ApiAdData> callBack) {
        if (checkError(callBack)) {
            return;
        }
        // Both fields are overwritten on every call. An earlier load that is still running is
        // cancelled.
        mPlaceId = slot.getPlaceId();
        mCallBack = callBack;

        loadEvvezaAds();

    }

    /**
     * Last ad data delivered to mCallBack; replaced on every successful load.
     */
    private ApiAdData mAdDataBean;
    /**
     * Reads mPlaceId and mCallBack, so it must run after getAdData has set them. The place id is
     * concatenated unencoded into the URL. The signed result of SignedUrlBuilder becomes the first
     * argument of evvezaAds, and an empty EvvezaRequestBean the second.
     */
    @SuppressLint("CheckResult")
    public void loadEvvezaAds() {
        final EvvezaRequestBean request = new EvvezaRequestBean();

        String url = "https://ads.reader.example/api/ad/info/get?code=" + mPlaceId;
        String params = SignedUrlBuilder.signDefaultUrl(url);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Network work runs on the io scheduler and results are observed on the main thread, so
        // both callback methods are invoked there.
        mDisposable = RetrofitService.getInstance().createApi(ApiService.class)
                .evvezaAds(params, request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A missing response or missing data is reported as code 1 with an empty
                    // message; a thrown error is reported as code 0 with its message.
                    if (resp != null && resp.getData() != null) {
                        mAdDataBean = resp.getAdDataBean();
                        mCallBack.requestSuccess(mAdDataBean);
                    } else {
                        mCallBack.requestError(1, "");
                    }
                }, throwable -> mCallBack.requestError(0, throwable.getMessage()));

    }

}
