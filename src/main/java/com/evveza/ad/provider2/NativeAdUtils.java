/*
 * Static helpers that classify a NativeAdData from the SDK: getRenderType picks image-text or
 * video from the ad style, isRenderable uses that type to check the matching media field, and
 * getDisplayType maps the ad type to a display code.
 */
package com.evveza.ad.provider2;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.NativeAdData;

public class NativeAdUtils {
    public static boolean isRenderable(NativeAdData data) {
        int type = getRenderType(data);
        if (type == 1) {
            // Image-text needs a non-null, non-empty image list; for example, a non-video style
            // with an empty list gives false.
            return data.getImageList() != null && data.getImageList().isEmpty() == false;
        } else if (type == 2) {
            // Video needs a non-empty video URL; null data reaches type 0 and falls through to
            // false.
            return TextUtils.isEmpty(data.getVideoUrl()) == false;
        }
        return false;
    }

    /**
     * 获取渲染类型
     * @return type值含义，0:未知 1：当前广告为图文广告，2：当前广告为视频广告
     */
    public static int getRenderType(NativeAdData data) {
        if (data == null) {
            return 0;
        }
        // Only styles 214 and 215 count as video; every other style, including an unknown one, is
        // treated as image-text.
        if (data.getAdStyle() == 214
                || data.getAdStyle() == 215) {
            return 2;
        }
        return 1;
    }

    public static int getDisplayType(NativeAdData data) {
        // Unlike getRenderType there is no null check here, so data must be non-null.
        if (data.getAdType() == 2) {
            return 12;
        } else {
            return 10;
        }
    }

    public static long getTimeoutMillis() {
        // 1,200,000 ms, which is 20 minutes.
        return 1200000L;
    }
}
