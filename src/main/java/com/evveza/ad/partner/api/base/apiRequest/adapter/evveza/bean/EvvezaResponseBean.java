package com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.bean;

import android.text.TextUtils;

import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;

import java.util.List;

/**
 * Answer of the app's own ad server: {code, msg, data}, data one ad or null when there is none.
 */
public class EvvezaResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The ad as ApiAdData; null when data is null.
     */
    public ApiAdData getAdDataBean() {
        if (data == null) {
            return null;
        }
        ApiAdData bean = new ApiAdData();
        bean.id = data.id;
        bean.requestId = data.requestId == null ? "" : data.requestId;
        bean.title = data.title;
        bean.detail = data.desc;
        bean.btnStr = data.btnText;
        bean.logoUrl = data.icon;
        bean.imageList = data.images;
        bean.width = data.width;
        bean.height = data.height;
        bean.ecpm = data.price;
        // 1：打开链接 2：下载
        bean.content_type = data.clickType;
        bean.click_url = data.clickUrl;
        bean.downLoadUrl = data.clickType == 2 ? data.clickUrl : null;
        bean.deeplink_url = TextUtils.isEmpty(data.deeplink) ? "" : data.deeplink;
        bean.biddingUrl = data.winUrl;
        bean.exposureUrls = data.impUrls;
        bean.clickUrls = data.clickUrls;

        // 下载类广告才带应用信息
        if (data.clickType == 2 && data.app != null) {
            bean.appInfo.sourceName = "evveza";
            bean.appInfo.appName = data.app.name;
            bean.appInfo.developer = data.app.developer;
            bean.appInfo.versionName = data.app.version;
            bean.appInfo.privacyUrl = data.app.privacyUrl;
            bean.appInfo.permissionUrl = data.app.permissionUrl;
        } else {
            bean.appInfo = null;
        }

        if (!TextUtils.isEmpty(data.videoUrl)) {
            bean.videoInfo.videoUrl = data.videoUrl;
            bean.videoInfo.preImg = data.videoCover;
            bean.adType = 2;
        } else {
            bean.adType = 1;
        }
        return bean;
    }

    public static class DataBean {
        public String id;
        public String requestId;
        public String title;
        public String desc;
        public String btnText;
        public String icon;
        public List<String> images;
        public int width;
        public int height;
        //广告价格（分/千次）
        public int price;
        public int clickType;
        public String clickUrl;
        public String deeplink;
        public String videoUrl;
        public String videoCover;
        //竞价结果通知，__TYPE__ 为竞败原因
        public String winUrl;
        public List<String> impUrls;
        public List<String> clickUrls;
        public AppBean app;
    }

    public static class AppBean {
        public String name;
        public String developer;
        public String version;
        public String privacyUrl;
        public String permissionUrl;
    }
}
