/*
 * Captures a snapshot of the device at the moment of construction. The constructor fills every
 * field except ssid in one pass, from SDK caches, the screen and network helpers, a utility
 * library and platform APIs. It needs the SDK application context to be available at that point,
 * and nothing refreshes the values afterward. The public fields can be overwritten by callers
 * after construction.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;

import java.util.Locale;

public class DeviceBean {
    private int type;//设备类型
    private String ua;//User-Agent
    private String ip;//请求IP
    private String make;//设备厂商
    private String model;//设备型号
    private int os;//操作系统, ANDROID = 2
    private String osv;//操作系统版本号
    private int w;//屏幕宽度（物理像素）
    private int h;//屏幕高度（物理像素）
    private String carrier;//运营商名称
    private String connection;//网络类型
    /**
     * oaid, androidID, hmsVer and ssid are public so that callers can replace the values set, or
     * left unset, by the constructor.
     */
    public String oaid;//仅Android OAID（补充设备标识）
    private String imei;//IMEI（国际移动设备身份识别码）
    public String androidID;
    private String imsi;//IMSI
    private String idfa;
    private String mac;//MAC Address
    private String bssid;
    private int dpi;//屏幕每英寸像素点数
    private String country;
    private String language;
    private String bootTimeSec;//系统启动时间
    private String osUpdateTimeSec;//系统更新时间
    private String sysVer;//系统版本
    private String hwagVer;//市场核心版本
    public String hmsVer;//HMS Core版本号
    private String hwModel;
    private String hwName;
    private String hwMachine;
    private String sysMemory;//系统内存
    private String sysDisksize;//设备存储容量
    /**
     * ssid is not assigned by the constructor, so it stays null until a caller sets it.
     */
    public String ssid;

    /**
     * Every value is read once here, so a network or locale change after construction is not
     * reflected in this object.
     */
    public DeviceBean() {
        this.type = getDeviceType();
        this.ua = UaCache.getUa();
        this.ip = YYNet.getIp();
        this.make = DeviceUtils.getManufacturer();
        this.model = DeviceUtils.getModel();
        this.os = 2;
        this.osv = DeviceUtils.getSDKVersionName();
        this.w = YYScreenUtil.getWidth(AdSdk.getAppContext());
        this.h = YYScreenUtil.getHeight(AdSdk.getAppContext());
        this.carrier = DeviceCache.getNetworkOperatorName();
        this.connection = DeviceCache.getNetworkType();
        // oaid, androidID and idfa start as empty strings rather than null.
        this.oaid = "";
        this.imei = DeviceCache.getIMEI(AdSdk.getAppContext());
        this.androidID = "";
        this.imsi = DeviceCache.getIMSI(AdSdk.getAppContext());
        this.idfa = "";
        this.mac = DeviceCache.getMacAddress();
        // getBssid never returns null: a missing service, a missing connection or any exception
        // all become "".
        this.bssid = getBssid();
        this.dpi = YYScreenUtil.getDisplayMetrics(AdSdk.getAppContext()).densityDpi;
        this.country = Locale.getDefault().getCountry();
        this.language = LanguageUtils.getAppContextLanguage().getLanguage();
        this.bootTimeSec = String.valueOf(DeviceCache.getBootTime());
        // Build.TIME is in milliseconds and integer division truncates to whole seconds, for
        // example 12345678 ms gives "12345".
        this.osUpdateTimeSec = String.valueOf(Build.TIME / 1000);
        this.sysVer = DeviceCache.getRomVersion();
        this.hwagVer = DeviceCache.getHMMarketCore(AdSdk.getAppContext());
        this.hmsVer = DeviceCache.getHMSCore(AdSdk.getAppContext());
        this.hwModel = DeviceCache.getCpuName();
        this.hwName = DeviceCache.getDeviceName();
        this.hwMachine = DeviceCache.getSysModel();
        this.sysMemory = DeviceCache.getTotalRamMemory();
        this.sysDisksize = DeviceCache.getTotalRomMemory();
    }

    private String getBssid() {
        try {
            WifiManager wifiManager = (WifiManager) AdSdk.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String bssid = info == null ? null : info.getBSSID();
            return bssid == null ? "" : bssid;
        } catch (Exception e) {
            return "";
        }
    }

    // 1 = phone, 2 = tablet, 3 = other
    private int getDeviceType() {
        // The phone check runs first, so a device that passes both checks is reported as 1.
        if (PhoneUtils.isPhone()) {
            return 1;
        } else if (DeviceUtils.isTablet()) {
            return 2;
        }
        return 3;
    }
}
