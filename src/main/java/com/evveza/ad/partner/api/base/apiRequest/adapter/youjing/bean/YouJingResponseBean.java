/*
 * Holds one bid response parsed by Gson and turns it into the SDK's ApiAdData. getAdDataBean
 * copies price, size, creative fields and nurl as the bidding URL. It then routes each tracker
 * through setTrackers into either the ad data or its video info, and marks the ad as video when a
 * video URL is present. The exposure, click and bidding URLs it fills are the ones
 * EvvezaApiAdapter's adExposure, adClick and bidding methods read from ApiAdData.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiVideoInfo;

import java.util.List;

public class YouJingResponseBean {


    /**
     * ecpm
     */
    @SerializedName("price")
    public Integer price;
    //广告的类型
    @SerializedName("action")
    public Integer action;
    @SerializedName("nurl")
    public String nurl;
    @SerializedName("clickurl")
    public String clickurl;
    @SerializedName("deeplink")
    public String deeplink;
    @SerializedName("width")
    public Integer width;
    @SerializedName("height")
    public Integer height;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("icon")
    public String icon;
    @SerializedName("imglist")
    public List<String> imglist;
    @SerializedName("coverurl")
    public String coverurl;
    @SerializedName("videourl")
    public String videourl;
    @SerializedName("duration")
    public Integer duration;
    @SerializedName("bundle")
    public String bundle;
    @SerializedName("prefetch")
    public String prefetch;
    @SerializedName("endcardhtml")
    public String endcardhtml;
    @SerializedName("trackers")
    public List<TrackersDTO> trackers;

    /**
     * One tracker entry: type selects where urls go, and offset is read only for vprogress.
     */
    public static class TrackersDTO {

        /**
         * 事件类型：show exposure url
         * click click url
         * vstart start play url
         * vprogress progress url
         * vmiddle middle percent url
         * vend end play url
         * vpause pause url
         * deeplink deeplink call success url
         */
        @SerializedName("type")
        public String type;
        /**
         * 点位
         */
        @SerializedName("offset")
        public Integer offset;

        @SerializedName("urls")
        public List<String> urls;
    }

    /**
     * A missing action yields content type 0.
     */
    private int getContentType() {
        if (action != null) {
            return action;
        }
        return 0;
    }

    /**
     * 解析上报数据
     */
    private void setTrackers(ApiAdData apiAdData, ApiVideoInfo videoInfo, TrackersDTO trackersBean) {
        // Each known type assigns the tracker's own list object, so a later tracker of the same
        // type replaces an earlier one; only vprogress appends to a list. Unknown types are
        // ignored.
        switch (trackersBean.type) {
            case "show": //曝光
                apiAdData.exposureUrls = trackersBean.urls;
                break;
            case "click": //点击
                apiAdData.clickUrls = trackersBean.urls;
                break;
            case "vstart": //0%
                videoInfo.videoStartUrl = trackersBean.urls;
                break;
            case "vprogress": //自定义进度
                ApiVideoInfo.VideoTracker videoTracker = new ApiVideoInfo.VideoTracker();
                videoTracker.urls = trackersBean.urls;
                // Integer division drops the remainder: an offset of 15500 becomes 15, and 999
                // becomes 0.
                videoTracker.offset = trackersBean.offset /1000;
                videoInfo.trackerList.add(videoTracker);
                break;
            case "vmiddle": //播放中点
                videoInfo.midPoint = trackersBean.urls;
                break;
            case "vend": //100
                videoInfo.videoEndUrl = trackersBean.urls;
                break;
            case "vpause": //暂停
                videoInfo.videoPauseUrl = trackersBean.urls;
                break;
            case "deeplink" :
                apiAdData.dpSuccessUrls = trackersBean.urls;
                break;
        }
    }

    /**
     * 获取广告信息
     */
    public ApiAdData getAdDataBean() {
        ApiAdData info = new ApiAdData();

        // A missing price leaves ecpm at ApiAdData's initial value.
        if (price != null) {
            info.ecpm = price;
        }
        info.content_type = getContentType();
        info.click_url = clickurl;
        info.deeplink_url = deeplink;
        info.appInfo = null;
        // Size is copied only when both width and height are present; otherwise ApiAdData keeps
        // its own values.
        if (width != null && height != null) {
            info.width = width;
            info.height = height;
        }
        if (AdSdk.config.enabled) {
            String widthHeigh = "width: " + width + " height：" + height;
        }
        info.title = title;
        info.detail = desc;
        info.logoUrl = icon;
        info.btnStr = "";

        info.imageList = imglist;
        info.biddingUrl =  nurl;
        // Fills the video info object that info already holds, rather than creating a new one.
        ApiVideoInfo videoInfo = info.videoInfo;
        videoInfo.videoUrl = videourl;
        videoInfo.preImg = coverurl;
        videoInfo.endUrl = "";

        if (trackers != null && trackers.size() > 0) {
            for (int i = 0; i < trackers.size(); i++) {
                TrackersDTO trackersBean = trackers.get(i);
                setTrackers(info, videoInfo, trackersBean);
            }
        }

        // 有视频地址时按视频广告处理
        if (!TextUtils.isEmpty(videoInfo.videoUrl)) {
            info.adType = 2;
        }
        return info;
    }
}
