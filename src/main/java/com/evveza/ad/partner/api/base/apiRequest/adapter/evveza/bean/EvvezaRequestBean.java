package com.evveza.ad.partner.api.base.apiRequest.adapter.evveza.bean;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.evveza.ad.AdSdk;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;

/**
 * Request body of the app's own ad server (api/ad/info/get). User, channel and app version travel
 * in the signed URL; the body holds the device, read when the bean is built.
 */
public class EvvezaRequestBean {
    public String ua = UaCache.getUa();
    public String ip = YYNet.getIp();
    public String oaid = AdSdk.getOaid();
    public String imei = DeviceCache.getIMEI(AdSdk.getAppContext());
    public String androidId = DeviceUtils.getAndroidID();
    public String make = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String osv = Build.VERSION.RELEASE;
    public int sw = YYScreenUtil.getWidth(AdSdk.getAppContext());
    public int sh = YYScreenUtil.getHeight(AdSdk.getAppContext());
    public String network = DeviceCache.getNetworkType();
}
