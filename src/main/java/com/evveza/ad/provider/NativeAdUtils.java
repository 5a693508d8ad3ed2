/*
 * Static helpers read fields of an SDK native response and turn them into a button label, a
 * material code, a template code and a fixed cache time.
 */
package com.evveza.ad.provider;

import com.vivo.ad.nativead.NativeResponse;

public class NativeAdUtils {

    /**
     * 用原生广告对象返回按钮文字
     */
    public static String getButtonText(NativeResponse nativeResponse) {
        // Status 0 gives an install label, 1 an open label, and any other value a details label.
        switch (nativeResponse.getAPPStatus()) {
            case 0:
                return "点击安装";
            case 1:
                return "立即打开";
            default:
                return "查看详情";
        }
    }

    /**
     * 获取物料方式
     */
    public static int getMaterialType(NativeResponse nativeResponse) {
        // A null response gives 0, modes 4 and 5 give 2, and every other mode gives 1.
        if (nativeResponse == null) {
            return 0;
        }
        if (nativeResponse.getMaterialMode() == 5
                || nativeResponse.getMaterialMode() == 4) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取模板样式
     */
    public static int getTemplateType(NativeResponse nativeResponse) {
        if (nativeResponse.getAdType() == 2) {
            return 12;
        }
        return 10;
    }

    public static long getCacheDuration() {
        // 20 × 60 × 1000 = 1,200,000 ms, i.e. 20 minutes.
        return 20 * 60 * 1000;
    }
}
