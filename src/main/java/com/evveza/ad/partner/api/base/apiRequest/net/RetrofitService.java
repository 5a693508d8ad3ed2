package com.evveza.ad.partner.api.base.apiRequest.net;

import com.evveza.common.http.HttpEngine;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client and one Retrofit for the partner ad servers. Every ApiService call names its
 * full URL (@Url), and the tracking calls use getOkHttpClient directly. Each request goes to the
 * URL HttpEngine.route gives, so the app's server setting covers the partners too.
 */
public class RetrofitService {

    private static final String BASE_URL = "https://ads.reader.example/";

    private static volatile RetrofitService instance;

    private final OkHttpClient mOkHttpClient;
    private final Retrofit mRetrofit;

    private RetrofitService() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl routed = HttpUrl.parse(HttpEngine.route(request.url().toString()));
                        if (routed == null || routed.equals(request.url())) {
                            return chain.proceed(request);
                        }
                        return chain.proceed(request.newBuilder().url(routed).build());
                    }
                })
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitService getInstance() {
        if (instance == null) {
            synchronized (RetrofitService.class) {
                if (instance == null) {
                    instance = new RetrofitService();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }
}
