package com.evveza.ad.partner.api.base.apiRequest.net;

import com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean.BillowBiRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean.BillowBiResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.bean.EvvezaRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.bean.EvvezaResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean.KDXFRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean.KDXFResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.PddBidRequestBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean.PddBidResponseBean;
import com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.bean.YouJingResponseBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The partner ad servers' bid requests. Each adapter passes the full URL of its partner.
 */
public interface ApiService {

    /** 拼多多: OpenRTB-style bid, JSON body. */
    @POST
    Observable<PddBidResponseBean> pddAds(@Url String url, @Body PddBidRequestBean request);

    /** 巨浪 (billow): JSON body. */
    @POST
    Observable<BillowBiResponseBean> billowAds(@Url String url, @Body BillowBiRequestBean request);

    /** 科大讯飞: JSON body. */
    @POST
    Observable<KDXFResponseBean> kdxfAds(@Url String url, @Body KDXFRequestBean request);

    /** 优境: GET, the request's fields as query parameters (brand, model and appname come encoded). */
    @GET
    Observable<YouJingResponseBean> youJingAds(@Url String url, @QueryMap(encoded = true) Map<String, String> params);

    /** The app's own ad server: signed URL, device in the JSON body. */
    @POST
    Observable<EvvezaResponseBean> evvezaAds(@Url String url, @Body EvvezaRequestBean request);
}
