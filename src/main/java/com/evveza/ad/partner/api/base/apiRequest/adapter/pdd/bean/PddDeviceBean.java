/*
 * Describes the device in the bid request. Every field is read once, when the bean is built: the
 * cached user agent, network IP, manufacturer, model, SDK version name, screen size, operator
 * name, and MD5 hashes of the IMEI and Android ID. oaid_md5 is the only public field and stays
 * empty until the adapter fills it.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

import com.blankj.utilcode.util.DeviceUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;

public class PddDeviceBean {

    private String ua = UaCache.getUa();   //用户代理
    /**
     * devicetype here and connectiontype below are fixed values, not read from the device.
     */
    private int devicetype = 1;
    private String ip = YYNet.getIp();         //设备IP
    private String make = DeviceUtils.getManufacturer(); //设备生产厂商
    private String model = DeviceUtils.getModel();     //设备型号
    private String os = "Android";
    private String osv = DeviceUtils.getSDKVersionName();   //操作系统版本
    private int h = YYScreenUtil.getHeight(AdSdk.getAppContext()); //屏幕像素高度
    private int w = YYScreenUtil.getWidth(AdSdk.getAppContext());  //屏幕像素宽度
    private int connectiontype = 2;
    private String carrier = DeviceCache.getNetworkOperatorName(); //运营商信息
    private String imei_md5 = YYUtils.md5(DeviceCache.getIMEI(AdSdk.getAppContext()));  //设备唯一标识
    private String androidid_md5 = YYUtils.md5(DeviceUtils.getAndroidID());
    public String oaid_md5 = "";
}
