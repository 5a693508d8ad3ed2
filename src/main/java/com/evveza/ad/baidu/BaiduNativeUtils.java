/*
 * Static helpers that turn Baidu native responses and strings into the framework's numeric codes,
 * and that give the cache lifetimes for loaded ads.
 */
package com.evveza.ad.baidu;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.NativeResponse;

public class BaiduNativeUtils {
    // 将百度物料类型映射为内部物料编码
    public static int resolveMaterialType(NativeResponse response){
        // A null response maps to 0, the same code as any material type other than NORMAL (1) or
        // VIDEO (2).
        if (response == null){
            return 0;
        }
        if (NativeResponse.MaterialType.NORMAL.equals(response.getMaterialType())) {
            return 1;
        }
        else if (NativeResponse.MaterialType.VIDEO.equals(response.getMaterialType())) {
            return 2;
        }
        return 0;
    }


    // 将百度广告行为类型映射为内部行为编码
    public static int resolveActionType(NativeResponse response) {
        // Action type 2 maps to 12, 3 maps to 11, and any other value maps to 10.
        if (response.getAdActionType() == 2) {
            return 12;
        } else if (response.getAdActionType() == 3) {
            return 11;
        }
        else{
            // 其他未知
            return 10;
        }
    }

    public static int parseEcpm(String ecpm){
        // Only non-empty, digit-only strings are parsed: "150" gives 150, while null, "", "-5" or
        // "1.5" give 0.
        if (!TextUtils.isEmpty(ecpm) && TextUtils.isDigitsOnly(ecpm)){
            return Integer.parseInt(ecpm);
        }
        return 0;
    }

    public static long getCacheTimeoutShort(){
        // 1200 * 1000 ms is 20 minutes; the long variant below is 1800 * 1000 ms, or 30 minutes.
        return 1200 * 1000L;
    }
    public static long getCacheTimeoutLong(){
        return 1800 * 1000L;
    }
}
