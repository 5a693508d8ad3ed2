/*
 * Helpers shared by Klevin ad classes: a material-type mapping and a fixed cache lifetime.
 */
package com.evveza.ad.klevin;

import com.tencent.klevin.ads.ad.NativeAd;

public class KlevinAdUtils {

    public static int getMaterialType(NativeAd nativeAd) {
        if (nativeAd == null) {
            return 0;
        }
        if (nativeAd.getMediaMode() == 1001) {
            return 1;
        }
        if (nativeAd.getMediaMode() == 1002) {
            return 2;
        }

        return 0;
    }

    public static long getCacheDuration () {
        // 20 × 60 × 1000 = 1,200,000 ms.
        return 20 * 60 * 1000L;
    }
}
