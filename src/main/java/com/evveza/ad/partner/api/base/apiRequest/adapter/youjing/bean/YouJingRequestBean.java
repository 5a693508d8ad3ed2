/*
 * Describes one ad request as a Gson body whose field initializers read app, device, screen,
 * network and identifier values at construction. Every new instance therefore takes a fresh
 * snapshot and gets a fresh bid id. getNetworkType and getOperatorType reduce system values to the
 * fixed strings sent in nt and opt. getParams flattens most fields into a string map for callers
 * that need key-value parameters. Many initializers read AdSdk.getAppContext(), so construction
 * depends on that context being set.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.youjing.bean;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.annotations.SerializedName;
import com.evveza.ad.AdSdk;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.cache.AppInfoCache;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The bid id is the UUID's 32 lowercase hex digits followed by the current epoch milliseconds, so
 * two instances built in the same millisecond still differ. width and height start null, and if
 * left so getParams sends the text null for them. reqtimes starts at 1, while lon, lat and floor
 * start at 0.
 */
public class YouJingRequestBean {
    //请求ID
    @SerializedName("bid")
    public String bid = UUID.randomUUID().toString().replace("-", "").toLowerCase() + System.currentTimeMillis();
    //当前接口版
    @SerializedName("ver")
    public String ver = "1.11";
    //广告位宽度
    @SerializedName("width")
    public Integer width;
    //广告位高度
    @SerializedName("height")
    public Integer height;
    //广告位请求次数，从1开始
    @SerializedName("reqtimes")
    public Integer reqtimes = 1;
    //App名称
    @SerializedName("appname")
    public String appname = "";
    //App包名
    @SerializedName("apppkg")
    public String apppkg = AppInfoCache.getPackageName();
    //App版本号
    @SerializedName("appver")
    public String appver = AppInfoCache.getAppVersionName();
    //设备类型
    @SerializedName("dt")
    public String dt = "phone";
    //操作系统
    @SerializedName("ost")
    public String ost = "android";
    //操作系统版本
    @SerializedName("osver")
    public String osver = Build.VERSION.RELEASE;
    //IDFA
    @SerializedName("idfa")
    public String idfa = "";
    //IDFA_MD5
    @SerializedName("idfa_md5")
    public String idfa_md5 = "";
    //IMEI
    @SerializedName("imei")
    public String imei = DeviceCache.getIMEI(AdSdk.getAppContext());
    //IMEI MD5
    @SerializedName("imei_md5")
    public String imei_md5 = YYUtils.md5(DeviceCache.getIMEI(AdSdk.getAppContext()));
    //AndroidID
    @SerializedName("androidid")
    public String androidid = DeviceUtils.getAndroidID();
    //原始Mac
    @SerializedName("mac")
    public String mac = "";
    //MD5 MAC
    @SerializedName("mac_md5")
    public String mac_md5 = "";
    //设备厂商
    @SerializedName("manufacturer")
    public String manufacturer = Build.MANUFACTURER;
    //品牌
    @SerializedName("brand")
    public String brand = "";
    //机器型号
    @SerializedName("model")
    public String model = "";
    //华为HMS Core 版本
    @SerializedName("hms_ver")
    public String hms_ver = DeviceCache.getHMSCore(AdSdk.getAppContext());
    //应用商店版本
    @SerializedName("app_store_ver")
    public String app_store_ver = DeviceCache.getHMMarketCore(AdSdk.getAppContext());
    //屏幕密度
    @SerializedName("density")
    public String density = "" + YYScreenUtil.getDisplayMetrics(AdSdk.getAppContext()).density;
    //像素密度
    @SerializedName("ppi")
    public Integer ppi = YYScreenUtil.getDisplayMetrics(AdSdk.getAppContext()).densityDpi;
    //手机屏幕宽度
    @SerializedName("sw")
    public Integer sw = ScreenUtils.getScreenWidth(AdSdk.getAppContext());
    //手机屏幕高度
    @SerializedName("sh")
    public Integer sh = ScreenUtils.getScreenHeight(AdSdk.getAppContext());
    //用户ip
    @SerializedName("ip")
    public String ip = YYNet.getIp();
    //用户ua
    @SerializedName("ua")
    public String ua = UaCache.getUa();
    //网络类型
    @SerializedName("nt")
    public String nt = getNetworkType();
    //运营商
    @SerializedName("opt")
    public String opt = getOperatorType();
    //经度
    @SerializedName("lon")
    public Double lon = 0d;
    //纬度
    @SerializedName("lat")
    public Double lat = 0d;
    //Android oaid
    @SerializedName("oaid")
    public String oaid = AdSdk.getOaid();
    //Android oaid md5
    @SerializedName("oaid_md5")
    public String oaid_md5 = YYUtils.md5(AdSdk.getOaid());
    //用户安装app列表
    @SerializedName("applist")
    public String applist = "";
    //用户所在楼层
    @SerializedName("floor")
    public Integer floor = 0;

    /**
     * NETWORK_ETHERNET 以太网
     * NETWORK_WIFI wifi
     * NETWORK_5G 5G网络
     * NETWORK_4G 4G网络
     * NETWORK_3G 3G网络
     * NETWORK_2G 2G网络
     */
    private static String getNetworkType() {
        // Any type outside the six listed, such as no network or an unknown type, falls to the
        // default and sends an empty string.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        switch (networkType) {
            case NETWORK_ETHERNET: return "ETHERNET";
            case NETWORK_WIFI: return "WIFI";
            case NETWORK_5G: return "5G";
            case NETWORK_4G: return "4G";
            case NETWORK_3G: return "3G";
            case NETWORK_2G: return "2G";
            default: return "";
        }
    }

    /**
     * ChinaMobile 移动
     * ChinaUnicom 联通
     * ChinaTelcom 电信
     * Other 其他
     */
    private static String getOperatorType() {
        // Names are matched by substring in this order, so the first carrier name found wins. An
        // operator name containing none of them, including an empty one, gives Other.
        String operatorName = DeviceCache.getNetworkOperatorName();

        if (operatorName.contains("移动")) {
            return "ChinaMobile";
        } else if (operatorName.contains("联通")) {
            return "ChinaUnicom";
        } else if (operatorName.contains("电信")) {
            return "ChinaTelcom";
        }
        return "Other";
    }

    /**
     * Builds a new HashMap on each call from the current field values, so width and height set
     * after construction are included; iteration order does not follow the puts. hms_ver,
     * app_store_ver and ppi are not put, so they travel only in the serialized body. Numbers
     * become text by concatenation, so a lon of 0d is sent as 0.0.
     */
    public Map<String, String> getParams() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("bid", bid);
        headerMap.put("ver", ver);
        headerMap.put("width", width + "");
        headerMap.put("height", height + "");
        headerMap.put("reqtimes", reqtimes + "");
        headerMap.put("appname", appname);
        headerMap.put("apppkg", apppkg);
        headerMap.put("appver", appver);
        headerMap.put("dt", dt);
        headerMap.put("ost", ost);
        headerMap.put("osver", osver);
        headerMap.put("idfa", idfa);
        headerMap.put("idfa_md5", idfa_md5);
        headerMap.put("imei", imei);
        headerMap.put("imei_md5", imei_md5);
        headerMap.put("androidid", androidid);
        headerMap.put("mac", mac);
        headerMap.put("mac_md5", mac_md5);
        headerMap.put("manufacturer", manufacturer);
        headerMap.put("brand", brand);
        headerMap.put("model", model);
        headerMap.put("density", density);
        headerMap.put("sw", sw + "");
        headerMap.put("sh", sh + "");
        headerMap.put("ip", ip);
        headerMap.put("ua", ua);
        headerMap.put("nt", nt);
        headerMap.put("opt", opt);
        headerMap.put("lon", lon + "");
        headerMap.put("lat", lat + "");
        headerMap.put("oaid", oaid);
        headerMap.put("oaid_md5", oaid_md5);
        headerMap.put("applist", applist);
        headerMap.put("floor", floor + "");
        return headerMap;
    }
}
