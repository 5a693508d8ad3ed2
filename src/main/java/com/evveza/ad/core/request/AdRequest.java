package com.evveza.ad.core.request;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.view.AdSlotInfo;
import com.evveza.ad.d.view.SplashViews;
import com.evveza.ad.util.AdHelper;

import java.util.HashMap;
import java.util.List;

/**
 * One load of one ad content config. Built per candidate by the slot managers and handed to a
 * loader, then kept by every ad it returns (commonParams().getSlot()).
 */
public class AdRequest {

    /**
     * 广告配置（广告商、代码位、阶数）
     */
    public AdContentConfig contentConfig;

    public AdSlotInfo slotInfo;

    /**
     * 请求唯一标识，等待队列按它完成
     */
    public String key;

    /**
     * 广告样式：60 贴片、61 插屏、62 draw、63 信息流、66 竖版、67 banner、68 开屏、69 网页、70 模板视频
     */
    public int type;

    /**
     * 广告位的广告类型（AdSlotParams.adType）
     */
    public int adType;

    public String slotKey;
    public String placeId;
    public int width;
    public int height;
    public int way;
    public boolean matNotify;
    public int siteCfgId;
    public int priority;
    public int count = 1;
    public HashMap<String, String> extra;

    // 上报属性
    public String slotId;
    public String slotType;
    public int siteId;
    public int origSiteId;
    public int poolSiteId;
    public int showType;
    public int scene;
    public boolean fromPool;
    public boolean needReport = true;
    public long startTime;
    public List<String> tagList;
    public String activeTags;
    public int layerIndex;

    // 渲染属性
    public int closeMode;
    public int renderType;
    public int displayMode;
    public int layoutType;
    public boolean darkTheme;
    /**
     * 下载类广告点击后先弹出下载确认框
     */
    public boolean downloadFrame;
    public String mediaExtra;
    /**
     * 开屏由宿主提供的视图（华为开屏在其中渲染）
     */
    public SplashViews splashData;

    public static class AdRequestBuilder {
        private final AdRequest request = new AdRequest();

        public AdRequestBuilder slotKey(String slotKey) {
            request.slotKey = slotKey;
            return this;
        }

        public AdRequestBuilder way(int way) {
            request.way = way;
            return this;
        }

        public AdRequestBuilder size(int width, int height) {
            request.width = width;
            request.height = height;
            return this;
        }

        public AdRequestBuilder placeId(String placeId) {
            request.placeId = placeId;
            return this;
        }

        public AdRequestBuilder matNotify(boolean matNotify) {
            request.matNotify = matNotify;
            return this;
        }

        public AdRequestBuilder siteCfgId(int siteCfgId) {
            request.siteCfgId = siteCfgId;
            return this;
        }

        public AdRequestBuilder height(int height) {
            request.height = height;
            return this;
        }

        public AdRequestBuilder width(int width) {
            request.width = width;
            return this;
        }

        public AdRequestBuilder adType(int adType) {
            request.adType = adType;
            return this;
        }

        public AdRequestBuilder style(int type) {
            request.type = type;
            return this;
        }

        public AdRequestBuilder extra(HashMap<String, String> extra) {
            request.extra = extra;
            return this;
        }

        public AdRequestBuilder priority(int priority) {
            request.priority = priority;
            return this;
        }

        public AdRequestBuilder count(int count) {
            request.count = count;
            return this;
        }

        public AdRequestBuilder slotInfo(AdSlotInfo slotInfo) {
            request.slotInfo = slotInfo;
            return this;
        }

        public AdRequestBuilder splashData(SplashViews splashData) {
            request.splashData = splashData;
            return this;
        }

        public AdRequestBuilder contentConfig(AdContentConfig contentConfig) {
            request.contentConfig = contentConfig;
            return this;
        }

        /**
         * The content config must be set. The key, the report ids and the start time are taken
         * here, so a request is timed from build to show.
         */
        public AdRequest build() {
            AdContentConfig config = request.contentConfig;
            request.key = AdHelper.buildRequestId(config.cp, config.placeId);
            request.siteId = config.siteId;
            request.origSiteId = config.siteId;
            request.slotId = String.valueOf(config.siteId);
            request.slotType = config.style;
            request.downloadFrame = config.isShowDlPopup();
            request.showType = request.type;
            request.activeTags = AdSdk.getActiveTags();
            request.startTime = System.currentTimeMillis();
            return request;
        }
    }
}
