/*
 * Gson-mapped configuration for one ad site. It holds site-wide display, retry and fast-fail
 * settings, plus two lists of AdContentConfig: regular placements and fallback entries. Helpers
 * merge the two lists, read the first placement's interval, and prune fallback entries that carry
 * a marker priority. Fields with initializers (mode, failThreshold, failExpires, retryCount) keep
 * those values when the JSON omits them.
 */
package com.evveza.ad.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdSiteConfig {
    @SerializedName("times")
    public int times;
    @SerializedName("showDislike")
    public int showDislike;
    @SerializedName("dislikeTime")
    public int dislikeTime;
    @SerializedName("enableMatNotify")
    public int enableMatNotify;
    @SerializedName("way")
    public int way;

    @SerializedName("couldFullTouch")
    public int couldFullTouch;

    @SerializedName("mode")
    public int mode = 1;
    @SerializedName("adPosition")
    public int adPosition;
    @SerializedName("reportAdPool")
    public boolean reportAdPool;

    @Deprecated
    @SerializedName("matNotifySiteIds")
    public String matNotifySiteIds;
    @Deprecated
    @SerializedName("flipSwitch")
    public int flipSwitch;


    @SerializedName("firstShowPage")
    public int firstShowPage;
    // 是否多层级展示, 0 代表不是多层级，1 表示行业广告，2 表示 cpt
    @SerializedName("isMultiLevel")
    public int isMultiLevel;
    //  适配设备样式是否显示, 0 表示为不显示，1 表示显示
    @SerializedName("displayFlag")
    public int displayFlag;
    @SerializedName("siteCfgId")
    public int siteCfgId;

    // 广告请求连续失败此数值时，加入快速失败
    @SerializedName("failThreshold")
    public int failThreshold = 2;

    // 广告快速失败的禁用时间 单位秒
    @SerializedName("failExpires")
    public int failExpires = 600;

    @SerializedName("retryCount")
    public int retryCount = 3;
    // 按钮点击触发时长
    @SerializedName("clickRewardReadTime")
    public int clickRewardReadTime;
    // 点击 激励时间间隔
    @SerializedName("clickRewardInterval")
    public int clickRewardInterval;
    // 点击激励次数
    @SerializedName("clickRewardTimes")
    public int clickRewardTimes;
    // 广告位展示时间
    @SerializedName("waitTime")
    public int waitTime;
    // 按钮样式, 1，样式1， 2 样式2，3 转菊花按钮
    @SerializedName("buttonStyle")
    public int buttonStyle;
    // 广告位配置
    @SerializedName("adContentList")
    public List<AdContentConfig> adContentList;
    // sdk 兜底广告
    @SerializedName("defaultAdContentList")
    public List<AdContentConfig> defaultAdContentList;
    /**
     * Filled from the JSON key "extra2", not "extra".
     */
    @SerializedName("extra2")
    public HashMap<String, String> extra;
    @SerializedName("poolSwitch")
    public int poolSwitch;
    @SerializedName("poolConfig")
    public PoolConfig poolConfig;

    /**
     * False both for a missing list and for an empty one.
     */
    public boolean hasDefaultAds() {
        if (defaultAdContentList == null) {
            return false;
        }
        return defaultAdContentList.size() > 0;
    }

    /**
     * Builds a new list on each call, regular entries first and fallback entries after. Callers
     * can modify the result without touching the config's own lists, but the entry objects are
     * shared. With neither list present it returns an empty list, not null.
     */
    public List<AdContentConfig> getAllAds() {
        List<AdContentConfig> allAds = new ArrayList<>();
        if (adContentList != null) {
            allAds.addAll(adContentList);
        }
        if (defaultAdContentList != null) {
            allAds.addAll(defaultAdContentList);
        }

        return allAds;
    }

    // 返回第一个广告的间隔, 单位分钟
    public int getFirstAdInterval() {
        if (adContentList != null && adContentList.size() > 0) {
            return adContentList.get(0).getTimeMinutes();
        }
        return 0;
    }

    public boolean isPoolSwitchOn() {
        return poolSwitch == 1;
    }

    /**
     * Removes in place through the iterator, which avoids the ConcurrentModificationException that
     * removing inside a for-each would raise. Only entries whose priority is exactly 100000 are
     * dropped; the rest keep their order.
     */
    public void removeInvalidDefaultAds() {
        if (defaultAdContentList == null) {
            return;
        }
        Iterator<AdContentConfig> iterator = defaultAdContentList.iterator();
        while (iterator.hasNext()) {
            AdContentConfig config = iterator.next();
            if (config.priority == 100000) {
                iterator.remove();
            }
        }
    }

}
