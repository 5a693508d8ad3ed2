/*
 * Final step before the ad page opens. It stores the slot configuration, the page data with the
 * current reply and, for automatic calls, the prefetched ads in AdDataCache, then starts
 * ADActivity and clears the stored reply.
 */
package com.zalroro.ad.yzz.config;

import ad.sdk.core.impl.cache.AdDataCache;
import ad.sdk.core.impl.common.http.ApiClient;
import ad.sdk.core.impl.common.log.LogUtil;

import android.content.Intent;

import com.zalroro.ad.yzz.network.bean.response.GetXyzConfRes;
import com.zalroro.ad.yzz.ui.ADActivity;

public class XyzConfCallback implements ApiClient.Callback<GetXyzConfRes> {

    private final PageMsgCallback pageMsgCallback;

    public XyzConfCallback(PageMsgCallback pageMsgCallback) {
        this.pageMsgCallback = pageMsgCallback;
    }

    @Override
    public void onSuccess(String msg, GetXyzConfRes xyzConfRes) {
        if (xyzConfRes != null) {
            //广告位动态配置存储
            AdDataCache.INSTANCE.setXyzConf(xyzConfRes);
        }
        //缓存 当前广告
        pageMsgCallback.data.setBean(AdInitialize.getPageMsgRes(pageMsgCallback.adInitialize));
        // Active calls clear the cached list; automatic calls set it only when prefetched ads
        // exist, otherwise the earlier value is left.
        if (pageMsgCallback.isActiveCall) {
            AdDataCache.INSTANCE.setAdList(null);
        }
        //缓存广告为空，则不浮现广告预览
        if (!pageMsgCallback.isActiveCall && AdInitialize.getAdDataList(pageMsgCallback.adInitialize).size() > 0) {
            AdDataCache.INSTANCE.setAdList(AdInitialize.getAdDataList(pageMsgCallback.adInitialize));
        }
        //保存页面所需数据
        AdDataCache.INSTANCE.setPageData(pageMsgCallback.data);

        //启动广告页
        Intent intent = new Intent(pageMsgCallback.activity, ADActivity.class);
        pageMsgCallback.activity.startActivity(intent);
        // Cleared so the next request starts without a stale reply; on failure below this does not
        // happen and the page is not opened.
        AdInitialize.setGetPageMsgRes(pageMsgCallback.adInitialize, null);
    }

    @Override
    public void onFailure(String code, String info) {
        LogUtil.d("获取xyz动态配置信息失败：" + code + "---" + info);
    }
}
