/*
 * Static helpers that turn GDT NativeUnifiedADData and extra parameters into this module's own
 * values: material type, behavior code, the cp string, a picture-ratio test and the valid
 * duration.
 */
package com.evveza.ad.provider.gdt;

import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.evveza.ad.adresponse.AdResponse;
import com.evveza.common.YYUtils;

import java.util.Map;

/**
 * 原生广告工具类
 *
 */
public class NativeAdUtils {

    /**
     * A null ad gives 0, pattern type 2 gives 2, pattern type 4 gives 1, and any other pattern
     * type gives 0.
     */
    public static int getMaterialType(NativeUnifiedADData data) {
        if (data == null) {
            return 0;
        }
        if (data.getAdPatternType() == 2) {
            return 2;
        }
        if (data.getAdPatternType() == 4) {
            return 1;
        }
        return 0;
    }

    public static int getBehavior(NativeUnifiedADData data) {
        // App ads give 12 and all other ads give 10. NativeAdBuilder also uses 10 for its
        // request-backed ads.
        return data.isAppAd() ?  12 : 10;
    }

    /**
     * The map is converted to an AdResponse through JSON. An empty map, a null map, a missing
     * widget URL or any exception all give "".
     */
    public static String getCpFromMap(Map<String, Object> localExtraParams) {
        try {
            if (!localExtraParams.isEmpty()) {
                AdResponse adResponse = (AdResponse) YYUtils.jsonToObjectByMapStr(localExtraParams, AdResponse.class);
                if (adResponse != null && adResponse.widgetInfo != null && !TextUtils.isEmpty(adResponse.widgetInfo.url)) {
                    return adResponse.widgetInfo.url;
                }
            }
        } catch (Exception ignored) {

        }
        return "";
    }

    /**
     * 图片宽高是否约为20:3
     */
    public static boolean isSpecialRatio(NativeUnifiedADData data) {
        int pictureWidth = data.getPictureWidth();
        int pictureHeight = data.getPictureHeight();
        if (pictureWidth != 0 && pictureHeight != 0) {
            // The test uses integer division, so it is approximate. 640 x 96 gives 32 == 32
            // (true), 650 x 97 gives 32 == 32 (true), and 600 x 100 gives 30 vs 33 (false).
            return pictureWidth / 20 == pictureHeight / 3;
        }
        return false;
    }

    /**
     * 为true时有效期10分钟，否则20分钟
     */
    public static long getValidDuration(boolean isLongAd) {
        // The result is 600000 ms when isLongAd is true and 1200000 ms otherwise.
        return isLongAd ? 10 * 60 * 1000 : 20 * 60 * 1000;
    }
}
