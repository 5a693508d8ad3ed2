/*
 * Static helpers that convert Qumeng SDK ad data into internal codes and supply the cache lifetime
 * used to judge whether a loaded ad is still usable.
 */
package com.evveza.ad.qumeng;

import com.qumeng.advlib.core.IMultiAdObject;

public class QumengAdHelper {

    public static int toMaterialType(IMultiAdObject adObject) {
        if (adObject == null) {
            return 0;
        }

        // 将 SDK 的素材类型映射为内部素材类型
        int type = adObject.getMaterialType();

        if (type == 1 || type == 2) {
            return 1;
        } else if (type == 4 || type == 9) {
            return 2;
        } else {
            return 0;
        }
    }

    public static int toActionType(IMultiAdObject adObject) {
        // The caller must pass a non-null ad; interaction type 2 maps to 12 and any other value
        // maps to 10.
        int type = adObject.getInteractionType();
        if (type == 2)
            return 12;
        else
            return 10;
    }

    public static long getCacheDuration() {
        return 20 * 60 * 1000L;
    }
}
