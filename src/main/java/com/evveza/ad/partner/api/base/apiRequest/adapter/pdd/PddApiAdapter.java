/*
 * Requests one ad from a remote bid endpoint and reports its exposure, click and win events to the
 * URLs the bid returned. getAdData copies the slot settings into fields, then loadPddAds builds a
 * PddBidRequestBean and posts it through Retrofit on an IO thread. The first bid, converted by
 * PddBidResponseBean.getAdDataBean, goes to the stored callback on the main thread. The adapter
 * holds one pending subscription and one callback, so a new request replaces the previous one. The
 * reporting methods take an ApiAdData from that bid, put the encrypted price into the URLs where
 * needed, and enqueue OkHttp calls without waiting for them.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.DeviceUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.bidding.ratio.PddRatioManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.ImpBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.PddBidRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.PddBidResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.TemplateBean;
import com.evveza.ad.partner.api.base.apiRequest.net.ApiService;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.partner.api.base.apiRequest.net.RetrofitService;
import com.evveza.ad.partner.api.base.utils.Base64Utils;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddApiAdapter extends BaseApiAdapter {
    private static final String TAG = "PddApiAdapter";
    /**
     * Slot settings that getAdData copies and loadPddAds reads; they hold only the latest
     * request's values.
     */
    private String mPlaceId, mAppKey, mAdStyle;
    private int mAdType, mBidFloor, mAdWidth, mAdHeight;

    /**
     * Callback of the latest getAdData call; it receives request results and click events and
     * stays null until the first request.
     */
    private IBaseCallBack<ApiAdData> mCallBack;
    /**
     * Subscription of the bid request in flight; it is disposed before a new request starts and in
     * destroy.
     */
    private Disposable mDisposable;

    public PddApiAdapter() {
    }

    @Override
    public void adExposure(ApiAdData apiAdData) {
        List<String> mExposureUrl = apiAdData.exposureUrls;
        if (mExposureUrl != null && mExposureUrl.size() != 0) {
            // 有ecpm，一般处理是把此值加密处理。
            if (!apiAdData.isReported) {
                for (int i = 0; i < apiAdData.exposureUrls.size(); i++) {
                    String ecpm = apiAdData.exposureUrls.get(i);
                    if (!TextUtils.isEmpty(ecpm)) {
                        // The price is encrypted again for each URL and every %%PRICE%% in it is
                        // replaced; if encryption fails the text "0" is put in instead.
                        String encodePrice = pddPriceEncrypt(String.valueOf(apiAdData.ecpm));
                        ecpm = ecpm.replace("%%PRICE%%", encodePrice);

                        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
                        FormBody body = new FormBody.Builder().build();
                        Request request;
                        try {
                            // Request.Builder.url throws on a URL OkHttp cannot parse; that URL is
                            // skipped and the loop moves to the next one. Each report is a POST
                            // with an empty form body and the cached user agent.
                            request = new Request.Builder()
                                    .url(ecpm)
                                    .addHeader("user-agent", UaCache.getUa())
                                    .method("POST", body)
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
                                // Any response, whatever its status code, marks the ad as
                                // reported; onFailure leaves the flag unset so a later call sends
                                // the URLs again. This runs on an OkHttp thread, not the main
                                // thread.
                                apiAdData.isReported = true;
                                response.close();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void adClick(ApiAdData apiAdData) {
        List<String> mClickMonitorUrl = apiAdData.clickUrls;
        if (mClickMonitorUrl != null && mClickMonitorUrl.size() != 0) {
            // Clicks have no reported flag, so each call sends every non-empty click URL again,
            // with no price substitution.
            for (int i = 0; i < apiAdData.clickUrls.size(); i++) {
                String clickUrl = apiAdData.clickUrls.get(i);
                if (!TextUtils.isEmpty(clickUrl)) {
                    OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
                    FormBody body = new FormBody.Builder().build();
                    Request request;
                    try {
                        // The later method("POST", body) call sets the verb, so the request is
                        // sent as a POST with an empty form.
                        request = new Request.Builder()
                                .url(clickUrl)
                                .addHeader("user-agent", UaCache.getUa())
                                .get()
                                .method("POST", body)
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
                            response.close();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void biddingSuccess(ApiAdData apiAdData) {
        // Without a win URL from the bid there is nothing to send.
        if (TextUtils.isEmpty(apiAdData.biddingUrl)) {
            return;
        }
        if (AdSdk.config.enabled) {
            String message = "拼多多竞价成功，拼多多上报价格: " + apiAdData.ecpm;
        }
        String encodePrice = pddPriceEncrypt(String.valueOf(apiAdData.ecpm));

        // The win notice is a GET to the bid's win URL with %%PRICE%% replaced by the encrypted
        // ecpm; its result and any failure are ignored.
        String url = apiAdData.biddingUrl.replace("%%PRICE%%", encodePrice);
        OkHttpClient okHttpClient = RetrofitService.getInstance().getOkHttpClient();
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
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
                response.close();
            }
        });
    }

    @Override
    public void click(int width, int height, long clickTime) {
        // Only forwards the click to the latest getAdData callback; click URLs are sent by
        // adClick, not here.
        if (mCallBack != null) {
            mCallBack.videoClick();
        }
    }

    @Override
    public void startPlay() {

    }

    @Override
    public void pausePlay(long playAt) {

    }

    @Override
    public void reStartPlay(long playAt) {

    }

    @Override
    public void finishPlay(long finishAt) {

    }

    @Override
    public void playPos(long playedAt, int progress) {

    }

    @Override
    public void destroy() {
        // Disposing the subscription drops a bid result that has not arrived yet, so the callback
        // is not called for it.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void getAdData(ApiAdSlot apiAdSlot, IBaseCallBack<ApiAdData> callback) {

        // A ratio of zero or below ends the request with code -14 before any field is overwritten,
        // so the earlier slot settings and callback stay in place.
        float pddRatio = PddRatioManager.getInstance().getRatio();
        if (pddRatio <= 0) {
            callback.requestError(-14, "没有拼多多百分比");
            return;
        }
        // loadPddAds reads these fields, not the slot, so they must be set before it runs.
        mPlaceId = apiAdSlot.getPlaceId();
        mAppKey = apiAdSlot.getAppKey();
        mAdType = apiAdSlot.getAdType();
        mBidFloor = apiAdSlot.getBidFloor();
        mAdWidth = apiAdSlot.getWidth();
        mAdHeight = apiAdSlot.getHeight();
        mAdStyle = apiAdSlot.getStyle();
        mCallBack = callback;
        loadPddAds();
    }

    /**
     * Template IDs sent for splash slots, that is ad type 3.
     */
    public static final String SPLASH_1500 = "yyxs_splsh_1080*1500";
    public static final String SPLASH_1600 = "yyxs_splsh_1080*1600";
    public static final String SPLASH_1780 = "yyxs_splsh_1080*1780";
    public static final String SPLASH_1950 = "yyxs_splsh_1080*1950";
    private static final String PDD_ADX_SECRET = "<PDD_ADX_SECRET>";


    // 拼多多返回错误信息
    private String convertNbr(Integer nbr) {
        switch (nbr) {
            case 0:
                return "正常参竞";
            case 12:
                return "Request 转换错误";
            case 14:
                return "DSP 放弃参竞";
            case 16:
                return "Request 参数错误（缺少必要参数）";
        }
        return "为异常流量放弃参竞";
    }

    /**
     * Template IDs sent for every ad type other than 3.
     */
    public static final String IMAGE_HORIZONTAL_TEMPLATE_ID = "100061";
    public static final String IMAGE_VERTICAL_TEMPLATE_ID = "100062";
    public static final String VIDEO_HORIZONTAL_TEMPLATE_ID = "100063";
    public static final String VIDEO_VERTICAL_TEMPLATE_ID = "100064";


    @SuppressLint("CheckResult")
    private void loadPddAds() {

        List<TemplateBean> templateList;
        // The ad type picks the template list: 3 asks for the four splash sizes, and any other
        // value asks for the four image and video templates.
        if (mAdType == 3) { //开屏广告
            templateList = new ArrayList<TemplateBean>() {{
                add(new TemplateBean(SPLASH_1500));
                add(new TemplateBean(SPLASH_1600));
                add(new TemplateBean(SPLASH_1780));
                add(new TemplateBean(SPLASH_1950));
            }};
        } else {
            //  图片横版、图片竖版、视频横版、视频竖版
            templateList = new ArrayList<TemplateBean>() {{
                add(new TemplateBean(IMAGE_HORIZONTAL_TEMPLATE_ID));
                add(new TemplateBean(IMAGE_VERTICAL_TEMPLATE_ID));
                add(new TemplateBean(VIDEO_HORIZONTAL_TEMPLATE_ID));
                add(new TemplateBean(VIDEO_VERTICAL_TEMPLATE_ID));
            }};
        }

        // Both content types 1 and 2 are offered; getAdDataBean later keeps app details only for
        // content type 2.
        List<Integer> contentType = new ArrayList<Integer>() {{
            add(1);
            add(2);
        }};

        List<TemplateBean> templates = templateList;
        // One impression per request, with the device ID as impression ID and the place ID as tag
        // ID; the constructor takes height before width.
        ArrayList<ImpBean> impBeans = new ArrayList<ImpBean>() {{
            String uniqueDeviceID = DeviceUtils.getUniqueDeviceId();
            add(new ImpBean(uniqueDeviceID, mPlaceId, mBidFloor, templates, contentType, mAdHeight, mAdWidth));
        }};

        PddBidRequestBean pddBidRequestBean = new PddBidRequestBean();
        // The app key replaces the bean's default adx_id, and this impression list replaces the
        // empty one the constructor made.
        pddBidRequestBean.adx_id = mAppKey;
        pddBidRequestBean.imp = impBeans;
        // Only the OAID hash is set here; the other device fields were read when PddDeviceBean was
        // built.
        pddBidRequestBean.device.oaid_md5 = YYUtils.md5(AdSdk.getOaid());
        String host = "https://dsp.pinduoduo.com/";
        String url = host + "api/dsp/bid/mrk_union?sub_channel=YOUR_PDD_ADX_ID";

        // Disposing the earlier subscription means only the latest request can reach mCallBack.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The call runs on the IO scheduler and its result arrives on the main thread; network or
        // parsing errors reach requestError with code 0 and the exception message.
        mDisposable = RetrofitService.getInstance().createApi(ApiService.class)
                .pddAds(url, pddBidRequestBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pddBidResponseBean -> {
                    // nbr 0 means a bid was made; getAdDataBean can still return null when the
                    // reply holds no bid, and that null is passed to requestSuccess.
                    if (pddBidResponseBean.getNbr() == 0) {
                        mCallBack.requestSuccess(pddBidResponseBean.getAdDataBean());
                    } else {
                        if (AdSdk.config.enabled) {
                            String message = "不请求时长 nbt(秒): " + pddBidResponseBean.getNbt();
                        }
                        // A positive nbt in seconds is saved as an absolute time in milliseconds:
                        // nbt 30 at time T saves T + 30000.
                        if (pddBidResponseBean.getNbt() > 0) {
                            AdKvStore.savePddLastRequestTime(System.currentTimeMillis() + pddBidResponseBean.getNbt() * 1000);
                        }
                        mCallBack.requestError(pddBidResponseBean.getNbr(), convertNbr(pddBidResponseBean.getNbr()));
                    }
                }, throwable -> mCallBack.requestError(0, throwable.getMessage()));
    }


    /**
     * Encrypts the price text with AES in ECB mode with PKCS5 padding, keyed by the bytes of
     * PDD_ADX_SECRET, then Base64 encodes it. Any failure, such as a key length AES rejects,
     * returns "0". Example: ecpm 150 becomes "150", three bytes padded to one 16-byte block, so 16
     * bytes of ciphertext are encoded.
     */
    private String pddPriceEncrypt(String value) {
        try {
            Cipher aesEcb = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(PDD_ADX_SECRET.getBytes(), "AES");
            aesEcb.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return Base64Utils.encode(aesEcb.doFinal(value.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
