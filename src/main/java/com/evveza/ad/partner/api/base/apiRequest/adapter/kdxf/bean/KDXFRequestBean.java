/*
 * Builds the JSON bid request body that Gson serializes. Each new instance fills itself at
 * construction: a random id, one impression slot with a default deal, and app, user and device
 * sections. The field initializers of those sections read package info, identifiers, screen size,
 * network state and addresses. The private static helpers turn library and cache lookups into the
 * integer codes and the IPv6 JSON string that the device section carries, so every construction
 * repeats all of these lookups.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evveza.ad.AdSdk;
import com.evveza.ad.util.UaCache;
import com.evveza.common.YYUtils;
import com.evveza.common.cache.AppInfoCache;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;
import com.evveza.common.util.ScreenUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KDXFRequestBean {
    @SerializedName("id")
    public String id = UUID.randomUUID().toString().replace("-", "").toLowerCase();

    @SerializedName("api_ver")
    public String apiVer =  "3.2.1";

    @SerializedName("settle_type")
    public int settleType = 1;//扣费结算类型

    @SerializedName("cur")
    public List<String> cur = new ArrayList<String>() {{add("CNY");}};//接收的货币类型

    /**
     * Exactly one impression is sent. Its unit id, floor and size stay null until the caller sets
     * them, and Gson leaves null fields out of the JSON by default.
     */
    @SerializedName("imps")
    public List<ImpsDTO> imps = new ArrayList<ImpsDTO>() {{
        add(new ImpsDTO());
    }};

    @SerializedName("app")
    public AppDTO app = new AppDTO();

    @SerializedName("user")
    public UserDTO user = new UserDTO();

    @SerializedName("device")
    public DeviceDTO device = new DeviceDTO();


    /**
     * Groups global IPv6 addresses by interface name. Interfaces that are down or virtual are
     * skipped, as are any-local, link-local and loopback addresses. An interface enters the map
     * only when it has a non-empty name and at least one kept address. If listing the interfaces
     * throws, the enumeration stays null and the map comes back empty.
     */
    private static Map<String, List<String>> getAllIPv6() {

        Map<String, List<String>> map = new HashMap<>();
        Enumeration<NetworkInterface> networkInterfaces = null;
        List<String> list = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
        }
        while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();

            boolean isUp = false;
            try {
                isUp = networkInterface.isUp();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (!isUp) {
                continue;
            }

            if (networkInterface.isVirtual()) {
                continue;
            }

            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            // A fresh list per interface, so each map entry owns its own addresses.
            list = new ArrayList<>();
            while (inetAddresses != null && inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                if (inetAddress instanceof Inet6Address && !(inetAddress.isAnyLocalAddress() || inetAddress.isLinkLocalAddress() || inetAddress.isLoopbackAddress())) {
                    // 如果有%，截取为前半部分

                    String address = inetAddress.getHostAddress();
                    // A scope suffix is cut off, so "2001:db8::1%wlan0" becomes "2001:db8::1".
                    // When '%' is absent, indexOf returns -1 and the string stays whole.
                    int index = address.indexOf('%');
                    if (index > 0) {
                        address = address.substring(0, index);

                    }
                    list.add(address);
                }
            }
            String name = networkInterface.getName();
            if (!TextUtils.isEmpty(name) && !list.isEmpty()) {
                map.put(name, list);
            }
        }

        return map;
    }

    /**
     * Serializes the interface map to a JSON object string, for example {"wlan0":["2001:db8::1"]}.
     * With no addresses the result is "{}"; only an exception yields the empty string.
     */
    private static String getIPv6(){

        try{
            Map<String, List<String>> map = getAllIPv6();
            return new Gson().toJson(map);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The phone check runs first, so a device that reports as a phone gets 0 even if it also
     * reports as a tablet. Only non-phone tablets get 1.
     */
    private static int getDeviceType() {
        if (PhoneUtils.isPhone()) {
            return 0;
        } else if (DeviceUtils.isTablet()) {
            return 1;
        }
        return 0;
    }

    /**
     * Maps the library network type onto the request's codes. Any type not listed becomes 0, and
     * code 3 is never produced here.
     */
    private static int getNetworkType() {

        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        int netType = 0;
        switch (type) {
            case NETWORK_ETHERNET:
                netType = 1;
                break;
            case NETWORK_WIFI:
                netType = 2;
                break;
            case NETWORK_5G:
                netType = 7;
                break;
            case NETWORK_4G:
                netType = 6;
                break;
            case NETWORK_3G:
                netType = 5;
                break;
            case NETWORK_2G:
                netType = 4;
                break;
            default:
                netType = 0;
                break;
        }

        return netType;
    }

    /**
     * Checks the operator name against three carrier-name substrings in order, so the first match
     * decides between codes 1, 2 and 3. A name that matches none gives 0.
     */
    private static int getOperatorType(){

        String tmpState = DeviceCache.getNetworkOperatorName();
        int type = 0;
        if( tmpState.contains("移动") ){
            type = 1;
        }else if( tmpState.contains("联通") ){
            type = 2;
        }else if( tmpState.contains("电信") ){
            type = 3;
        }else
            type = 0;
        return type;
    }

    public static class ImpsDTO {
        @SerializedName("adunit_id")
        public String adunitId;

        @SerializedName("bidfloor")
        public Double bidfloor;

        @SerializedName("adh")
        public Integer adh;
        @SerializedName("adw")
        public Integer adw;

        @SerializedName("pmp")
        public PmpDTO pmp = new PmpDTO();

        @SerializedName("dp_support_status")
        public List<Integer> dpSupportStatus = new ArrayList<Integer>() {{
            add(1);
            add(2);
        }};

        @SerializedName("secure")
        public Integer secure = 3;

        public static class Debug {
            @SerializedName("action_type")
            public Integer actionType = 2;

            @SerializedName("landing_type")
            public Integer landingType = 0;
        }

    }

    /**
     * 广告位定向
     */
    public static class PmpDTO {
        @SerializedName("deals")
        public List<Deal> deals = new ArrayList<Deal>() {{add(new Deal());}};

        public static class Deal {
            @SerializedName("id")
            public String id = "";// 订单ID

            @SerializedName("bidfloor")
            public Double bidfloor = 0.0;//	交易底价单价
        }
    }

    /**
     * Every field is read when the device section is constructed, which happens with each request
     * object. The md5 fields hash the IMEI and MAC values returned by a second call to the same
     * cache methods.
     */
    public static class DeviceDTO {
        @SerializedName("ua")
        public String ua = UaCache.getUa();

        @SerializedName("geo")
        public GeoDTO geo = new GeoDTO();

        @SerializedName("oaid")
        public String oaid = AdSdk.getOaid();

        @SerializedName("imei")
        public String imei = DeviceCache.getIMEI(AdSdk.getAppContext());
        @SerializedName("imei_md5")
        public String imeiMd5 = YYUtils.md5(DeviceCache.getIMEI(AdSdk.getAppContext()));
        @SerializedName("mac")
        public String mac = DeviceCache.getMacAddress();
        @SerializedName("mac_md5")
        public String macMd5 = YYUtils.md5(DeviceCache.getMacAddress());

        @SerializedName("adid")
        public String adid = DeviceUtils.getAndroidID();

        @SerializedName("dvw")
        public Integer dvw = ScreenUtils.getScreenWidth(AdSdk.getAppContext());

        @SerializedName("dvh")
        public Integer dvh = ScreenUtils.getScreenHeight(AdSdk.getAppContext());

        @SerializedName("make")
        public String make = android.os.Build.BRAND;

        @SerializedName("model")
        public String model = android.os.Build.MODEL;

        @SerializedName("os")
        public Integer os = 0;//	0=Android

        @SerializedName("osv")
        public String osv = android.os.Build.VERSION.RELEASE;

        /**
         * Static helpers of the outer class supply the integer codes for network, carrier and
         * device type.
         */
        @SerializedName("net")
        public Integer net = KDXFRequestBean.getNetworkType();

        @SerializedName("carrier")
        public Integer carrier = KDXFRequestBean.getOperatorType() ;

        @SerializedName("language")
        public String language = LanguageUtils.getAppContextLanguage().getLanguage();

        @SerializedName("device_type")
        public Integer deviceType = KDXFRequestBean.getDeviceType();

        @SerializedName("ip")
        public String ip =  YYNet.getIp();  //ipv4地址

        @SerializedName("anip")
        public String anip = KDXFRequestBean.getIPv6();//IPv6地址(JSON格式)
        
        public static class GeoDTO {

            @SerializedName("lon")
            public Double lon = 0.0;// 经度
            @SerializedName("lat")
            public Double lat = 0.0;// 纬度
        }
    }

    public static class UserDTO {
        @SerializedName("gender")
        public String gender = "1100";

        @SerializedName("age")
        public String age = "1200";

        /**
         * Chosen once when the user section is constructed, so a later change in VIP status is
         * only picked up by a new request object.
         */
        @SerializedName("vip")
        public String vip = AdSdk.isUserVip() ? "1301" : "1300";// 1301-是Vip | 1300-非Vip

        @SerializedName("keywords")
        public List<String> keywords = new ArrayList<String>(){{
            // Fills the list with the 38 strings "1401" through "1438" in ascending order.
            for(int i=1401; i<=1438; i++){
                String s = "keywords: "+i;
                add(""+i);
            }
        }};

    }

    public static class AppDTO {
        /**
         * Package name, version name and app name come from the app info cache at construction.
         */
        @SerializedName("bundle")
        public String bundle = AppInfoCache.getPackageName();
        @SerializedName("app_ver")
        public String appVer = AppInfoCache.getAppVersionName();
        @SerializedName("app_name")
        public String appName = AppInfoCache.getAppName();
    }
}
