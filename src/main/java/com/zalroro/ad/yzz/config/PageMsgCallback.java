/*
 * Handles the ad page reply requested by AdInitialize.requestAdPage. It stores the user id and,
 * for automatic calls on non-free chapters, raises the book's counter. It then stores the reply on
 * AdInitialize and either starts a prefetch or asks for the slot configuration, whose reply
 * XyzConfCallback uses to open the ad page.
 */
package com.zalroro.ad.yzz.config;

import ad.sdk.core.impl.cache.AdDataCache;
import ad.sdk.core.impl.common.http.ApiClient;
import ad.sdk.core.impl.common.log.LogUtil;
import ad.sdk.core.impl.util.SpUtil;
import ad.sdk.core.impl.widget.ToastHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalroro.ad.yzz.bean.AdPageNeedData;
import com.zalroro.ad.yzz.network.bean.request.GetPageMsgReq;
import com.zalroro.ad.yzz.network.bean.request.GetXyzConfReq;
import com.zalroro.ad.yzz.network.bean.response.GetPageMsgRes;

public class PageMsgCallback implements ApiClient.Callback<GetPageMsgRes> {

    public final boolean isActiveCall;
    public final Activity activity;
    public final GetPageMsgReq req;
    /**
     * True sends the reply into a prefetch, and false sends it into opening the ad page.
     */
    public final boolean showDirectly;
    public final FreeTimeCallBack back;
    public final AdPageNeedData data;
    public final AdInitialize adInitialize;

    public PageMsgCallback(AdInitialize adInitialize, boolean isActiveCall, Activity activity, GetPageMsgReq req, boolean showDirectly, FreeTimeCallBack back, AdPageNeedData data) {
        this.adInitialize = adInitialize;
        this.isActiveCall = isActiveCall;
        this.activity = activity;
        this.req = req;
        this.showDirectly = showDirectly;
        this.back = back;
        this.data = data;
    }

    @Override
    public void onSuccess(String msg, GetPageMsgRes body) {
        // A missing reply or list stops here before anything is stored.
        if (body == null || body.getAd_list() == null) {
            return;
        }
        // 记下服务器给的用户id，钱包页用它请求提现中心
        SpUtil.put(activity, "key_user_id", body.getUser_id());
        // An empty ad list on an automatic call ends here, so the count is not advanced and nothing is shown.
        if (!isActiveCall && body.getAd_list().size() == 0) {
            return;
        }
        //不存在广告，不增加切章广告计数
        if (isActiveCall) {//主动调用
            // An active call with no ads shows the server message to the user.
            if (body.getAd_list() == null || body.getAd_list().size() == 0) {
                ToastHelper.get(activity).showMessage(msg);
                return;
            }
        } else {//自动
            //非免费章节时，章节广告计数加一
            if (req.getIs_free() == 0) {
                // The count rises on every automatic non-free reply, whichever path follows; with
                // the adjustments in turningUpADPage, this makes turns alternate between prefetch
                // and show.
                AdDataCache cache = AdDataCache.INSTANCE;
                int sdkIndex;
                sdkIndex = cache.getCount(req.getBook_id()) + 1;
                cache.setCount(req.getBook_id(), sdkIndex);
            }
        }

        // Must be stored before fetchAdList or XyzConfCallback reads it.
        AdInitialize.setGetPageMsgRes(adInitialize, body);
        if (showDirectly) {//预加载广告
            // Marked as loading before the prefetch starts, so turningUpADPage requests nothing
            // until fetchAdList's callback clears the flag.
            AdInitialize.setLoadingAd(adInitialize, true);
            AdInitialize.fetchAdList(adInitialize, activity);
            if (back != null && req.getIs_free() == 0) {
                //通知下一章将显示广告
                back.willShowAdNextSection();
            }
        } else {//弹窗广告
            GetXyzConfReq req = new GetXyzConfReq(SpUtil.INSTANCE.getConfId(activity), isActiveCall ? 1 : 0);
            ApiClient.getInstance(activity).getXyzConf(activity, req, new XyzConfCallback(this));
        }
    }

    @Override
    public void onFailure(String code, String info) {
        LogUtil.d("获取页面信息失败：" + code + "---" + info);
        // Only code -2 is shown to the user; other failures are just logged.
        if (TextUtils.equals(code, "-2")) {
            //错误码为-2时提示错误信息
            Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
        }
    }
}
