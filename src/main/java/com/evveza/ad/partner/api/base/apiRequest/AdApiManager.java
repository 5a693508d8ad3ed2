package com.evveza.ad.partner.api.base.apiRequest;

import com.google.gson.Gson;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.BaseApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.billow.BillowApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.KDXFApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.PddApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.YouJingApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.EvvezaApiAdapter;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;

/**
 * Holds one adapter per instance, chosen from the slot's adCp, and forwards requests, tracking and
 * lifecycle calls to it.
 */
public class AdApiManager {
    public BaseApiAdapter mAdapter;
    /**
     * The first adapter created is cached, so later calls reuse it even when adCp differs. An
     * unmatched adCp leaves mAdapter null, and a null adCp throws NullPointerException from the
     * String switch.
     */
    private BaseApiAdapter getApiManager(String adCp) {
        if (mAdapter != null) return mAdapter;
        switch (adCp) {
            case "julang":
                mAdapter = new BillowApiAdapter(); break;
            case "kdxf":
                mAdapter = new KDXFApiAdapter(); break;
            case "pdd":
                mAdapter = new PddApiAdapter(); break;
            case "yj":
                mAdapter = new YouJingApiAdapter(); break;
            case "evveza":
                mAdapter = new EvvezaApiAdapter(); break;
            default:
                break;
        }
        return mAdapter;
    }

    public void getAdData(ApiAdSlot apiAdSlot, IBaseCallBack<ApiAdData> callBack) {
        String slotJson = "apiAdSlot == " + new Gson().toJson(apiAdSlot);
        // When adCp matched no adapter, getApiManager returns null and the request is answered
        // as no ad.
        BaseApiAdapter adapter = getApiManager(apiAdSlot.getAdCp());
        if (adapter == null) {
            callBack.requestError(ApiConst.ERROR_CODE_NO_AD, "不支持的广告商: " + apiAdSlot.getAdCp());
            return;
        }
        adapter.getAdData(apiAdSlot, callBack);
    }

    /**
     * Tracking calls are ignored until getAdData has created an adapter.
     */
    public void adExposure(ApiAdData apiAdData) {
        if (mAdapter != null)
            mAdapter.adExposure(apiAdData);
    }

    public void adClick(ApiAdData apiAdData) {
        if (mAdapter != null)
            mAdapter.adClick(apiAdData);
    }

    public void biddingFail(ApiAdData apiAdData, int ecpm) {
        if (mAdapter != null)
            mAdapter.biddingFail(apiAdData, ecpm);
    }

    public void biddingSuccess(ApiAdData apiAdData) {
        if (mAdapter != null)
            mAdapter.biddingSuccess(apiAdData);
    }

    public void deepLinkFail(ApiAdData apiAdData) {
        if (mAdapter != null)
            mAdapter.deepLinkFail(apiAdData);
    }

    public void deepLinkSuccess(ApiAdData apiAdData) {
        if (mAdapter != null)
            mAdapter.deepLinkSuccess(apiAdData);
    }

    public void destroy () {
        if (mAdapter != null)
            mAdapter.destroy();
    }
}
