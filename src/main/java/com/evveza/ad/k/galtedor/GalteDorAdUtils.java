/*
 * Static helpers that map a NativeAdData's native and interact types to integer codes, and that
 * give two fixed cache durations in milliseconds.
 */
package com.evveza.ad.k.galtedor;

import com.galtedor.adsdk.nativ.NativeAdData;

public class GalteDorAdUtils {

    public static int nativeAdType(NativeAdData nativeAdData) {
        // Native type 0 gives 1 and type 1 gives 2; a null argument or any other type gives 0.
        if (nativeAdData == null) return 0;
        if (nativeAdData.getNativeType() == 0) return 1;
        if (nativeAdData.getNativeType() == 1) return 2;
        return 0;
    }

    public static int interactAdType(NativeAdData nativeAdData) {
        // This method has no null check, so its argument must be non-null. Interact type 1 gives
        // 12 and any other value gives 10.
        if (nativeAdData.getInteractType() == 1) {
            return 12;
        }
        return 10;
    }

    /**
     * 1200秒
     */
    public static long shortCacheMillis() {
        return 20 * 60 * 1000;
    }

    /**
     * 1800秒
     */
    public static long longCacheMillis() {
        return 30 * 60 * 1000;
    }

}
