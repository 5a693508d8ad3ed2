/*
 * Receives the bid response JSON through Gson and flattens its first ad into an ApiAdData.
 * getAdDataBean works in stages: identity, price, landing and deeplink targets, text and image,
 * then the tracking URL lists, then the video fields. It returns early at each missing stage, so
 * later stages never run without the earlier ones. An absent or empty ad list gives a default
 * ApiAdData with nothing copied. Ads after the first, and the monitor lists that are not copied,
 * are parsed but not read by this class.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KDXFResponseBean {

    @SerializedName("id")
    public String id;

    @SerializedName("rc")
    public Integer rc;//响应码

    @SerializedName("info")
    public String info;   //响应提示内容

    @SerializedName("bid_id")
    public String bidId; //竞价ID，标识该次竞价

    @SerializedName("ads")
    public List<AdsDTO> ads;//广告素材列表


    /**
     * 将广告动作类型转换为内容类型
     */
    private int getContentType(AdsDTO adsDTO){
        if(adsDTO == null || adsDTO.actionType == null)
            return 0;

        if(adsDTO.actionType == 2){
            return 1;
        }else if(adsDTO.actionType == 3){
            return 2;
        }
        return 0;
    }

    public ApiAdData getAdDataBean(){

        ApiAdData adData = new ApiAdData();

        if (ads == null || ads.size() == 0){
            return adData;
        }

        // Only the first ad is used; a null first element yields the default object.
        AdsDTO adsDTO = ads.get(0);
        if (adsDTO == null){
            return adData;
        }

        adData.id = this.id;
        // Price is scaled by 100 through BigDecimal and truncated by intValue, so 1.235 becomes
        // 123.5 and then 123. A null, zero or negative price leaves ecpm unset.
        if (adsDTO.price != null && adsDTO.price > 0) {
            adData.ecpm = BigDecimal.valueOf(adsDTO.price).movePointRight(2).intValue();
        }
        adData.content_type = getContentType(adsDTO);

        adData.click_url = adsDTO.landing;
        adData.deeplink_url = adsDTO.deeplink;
        // App details are written first and then discarded below unless they apply.
        adData.appInfo.developer = "";
        adData.appInfo.appName = adsDTO.appName;
        adData.appInfo.privacyUrl = "";
        adData.appInfo.versionName = adsDTO.appVer;
        adData.appInfo.setPermissions(null);
        adData.appInfo.setFunctions(null);
        // && binds tighter than ||, so appInfo survives only when the content type is 2 (action
        // type 3) and at least one of app name or version is non-empty. Any other content type
        // sets it to null.
        if(TextUtils.isEmpty(adsDTO.appName) && TextUtils.isEmpty(adsDTO.appVer) || adData.content_type != 2){
            adData.appInfo = null;
        }
        adData.title = adsDTO.title;
        adData.detail = adsDTO.desc;
        adData.logoUrl = "";
        adData.btnStr = "";

        AdsDTO.ImgDTO imgDTO = adsDTO.img;
        if(imgDTO != null){
            // The image URL becomes a one-element list, which holds null if the image has no URL.
            // The image size becomes the ad size.
            adData.imageList = new ArrayList<String>(){
                {
                    add(imgDTO.url);
                }
            };
            adData.width = imgDTO.width;
            adData.height = imgDTO.height;
        }

        AdsDTO.MonitorDTO monitorDTO = adsDTO.monitor;

        // Without a monitor block the tracking and video fields stay unset, even if the ad carries
        // a video.
        if (monitorDTO == null){
            return adData;
        }

        // The response's lists are assigned by reference, not copied.
        adData.exposureUrls = monitorDTO.impressUrls;
        adData.clickUrls = monitorDTO.clickUrls;
        adData.biddingUrl = monitorDTO.winNoticeUrl;
        adData.dpSuccessUrls = monitorDTO.appInvokeSuccessUrls;
        adData.dpFailUrls = monitorDTO.appInvokeFailedUrls;
        adData.dpAppInstalledUrls = monitorDTO.appInstalledUrls;
        adData.dpAppUninstalledUrls = monitorDTO.appUninstalledUrls;

        AdsDTO.VideoDTO videoDTO = adsDTO.video;
        if(videoDTO == null){
            return adData;
        }

        // Preview and end images are blanked whatever the response contains.
        adData.videoInfo.videoUrl = videoDTO.url;
        //图片
        adData.videoInfo.preImg = "";
        adData.videoInfo.endUrl = "";

        // Only a non-empty video URL marks the ad as video type 2. Otherwise the method returns
        // with the image width and height still in place.
        if(!TextUtils.isEmpty(adData.videoInfo.videoUrl)){
            adData.adType = 2;
        }else {
            return adData;
        }

        // Video size overrides the image size set earlier.
        adData.width = videoDTO.width;
        adData.height = videoDTO.height;

        // Playback and quartile event lists pass straight through to the video info.
        adData.videoInfo.videoPauseUrl = monitorDTO.pauseUrls;
        adData.videoInfo.videoResumeUrl = monitorDTO.resumeUrls;
        adData.videoInfo.videoStartUrl = monitorDTO.startUrls;
        adData.videoInfo.firstQuartile = monitorDTO.firstQuartileUrls;
        adData.videoInfo.midPoint = monitorDTO.midPointUrls;
        adData.videoInfo.thirdQuartile = monitorDTO.thirdQuartileUrls;
        adData.videoInfo.videoEndUrl = monitorDTO.completeUrls;

        return adData;
    }

    /**
     * One ad creative parsed from the ads list; any key absent from the JSON leaves its field
     * null.
     */
    public static class AdsDTO {

        @SerializedName("template_id")
        public Integer templateId; //广告创意模板定义

        @SerializedName("ad_source_mark")
        public String adSourceMark; //广告来源标识

        @SerializedName("action_type")
        public Integer actionType;//广告动作类型

        @SerializedName("price")
        public Double price; //广告交易成功价格

        @SerializedName("video")
        public VideoDTO video;

        public static class VideoDTO {
            @SerializedName("url")
            public String url;//资源地址
            @SerializedName("mime")
            public String mime;//资源类型
            @SerializedName("width")
            public Integer width;//	单位：像素
            @SerializedName("height")
            public Integer height;//	单位：像素
            @SerializedName("duration")
            public Integer duration;
            @SerializedName("bitrate")
            public Integer bitrate;
            @SerializedName("format")
            public Integer format; // 视频格式

        }

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;//	文案描述

        @SerializedName("img")
        public ImgDTO img;//图片
        public static class ImgDTO {
            @SerializedName("url")
            public String url;
            @SerializedName("mime")
            public String mime;//	资源类型
            @SerializedName("width")
            public Integer width;//	单位：像素
            @SerializedName("height")
            public Integer height;//	单位：像素
        }


        @SerializedName("landing")
        public String landing; // 平台跳转地址

        @SerializedName("deeplink")
        public String deeplink; // 应用跳转地址

        @SerializedName("app_name")
        public String appName;

        @SerializedName("app_ver")
        public String appVer;


        @SerializedName("monitor")
        public MonitorDTO monitor;  //需上报的监测地址
        public static class MonitorDTO {
            @SerializedName("win_notice_url")
            public String winNoticeUrl;//竞价成功通知地址

            @SerializedName("start_urls")
            public List<String> startUrls;//视频开始播放上报URL列表

            @SerializedName("first_quartile_urls")
            public List<String> firstQuartileUrls;//视频播放完成25%上报URL列表

            @SerializedName("mid_point_urls")
            public List<String> midPointUrls;//视频播放完成50%上报URL列表

            @SerializedName("third_quartile_urls")
            public List<String> thirdQuartileUrls;//视频播放完成75%上报URL列表

            @SerializedName("complete_urls")
            public List<String> completeUrls;//视频完整播放上报URL列表

            @SerializedName("pause_urls")
            public List<String> pauseUrls; //视频暂停播放上报URL列表

            @SerializedName("resume_urls")
            public List<String> resumeUrls;//视频恢复播放上报URL列表

            @SerializedName("replay_urls")
            public List<String> replayUrls;//视频重播上报URL列表

            @SerializedName("close_linear_urls")
            public List<String> closeLinearUrls;//视频关闭上报URL列表

            @SerializedName("skip_urls")
            public List<String> skipUrls;//视频跳过上报URL列表

            @SerializedName("fullscreen_urls")
            public List<String> fullscreenUrls;//视频全屏上报URL列表

            @SerializedName("exit_fullscreen_urls")
            public List<String> exitFullscreenUrls;//视频退出全屏上报URL列表

            @SerializedName("mute_urls")
            public List<String> muteUrls;//视频静音上报URL列表

            @SerializedName("unmute_urls")
            public List<String> unmuteUrls;//视频非静音上报URL列表

            @SerializedName("up_scroll_urls")
            public List<String> upScrollUrls;//视频上滑上报URL列表

            @SerializedName("down_scroll_urls")
            public List<String> downScrollUrls;//视频下滑上报URL列表

            @SerializedName("app_installed_urls")
            public List<String> appInstalledUrls;//安装成功上报URL列表

            @SerializedName("app_uninstalled_urls")
            public List<String> appUninstalledUrls;//卸载上报URL列表

            @SerializedName("install_start_urls")
            public List<String> installStartUrls;//安装开始上报URL列表

            @SerializedName("install_complete_urls")
            public List<String> installCompleteUrls;//安装完成上报URL列表

            @SerializedName("download_start_urls")
            public List<String> downloadStartUrls;//下载开始上报URL列表

            @SerializedName("download_complete_urls")
            public List<String> downloadCompleteUrls;//下载完成上报URL列表

            @SerializedName("impress_urls")
            public List<String> impressUrls; //创意曝光上报URL列表

            @SerializedName("click_urls")
            public List<String> clickUrls; //创意点击上报URL列表

            @SerializedName("app_invoke_failed_urls")
            public List<String> appInvokeFailedUrls;//Deeplink失败上报

            @SerializedName("app_invoke_success_urls")
            public List<String> appInvokeSuccessUrls;//Deeplink成功上报
        }

    }
}
