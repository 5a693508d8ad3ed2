/*
 * Static helpers that read values from ad objects returned by the ad SDK. They turn a native ad's
 * image mode and interaction type into style codes, and read a bid price and request id from the
 * ad's media-extra map. They also collect icon and image URLs and give a fixed expiry span. Price
 * lookup picks the concrete ad type and passes every type through one map parser, so all formats
 * share the same parsing rules; no state is kept, so calls can come in any order.
 */
package com.evveza.ad.csj;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CsjAdHelper {

    /**
     * 0:广告为空;
     * 2:图片模式为 5、15、166;
     * 其余为 1
     */
    public static int getImageStyle(TTNativeAd ad) {
        if (ad == null) {
            return 0;
        }
        if (ad.getImageMode() == 5
                || ad.getImageMode() == 15
                || ad.getImageMode() == 166) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 交互类型为 4 时返回 12, 否则返回 10
     */
    public static int getInteractionStyle(TTNativeAd ad) {
        if (ad.getInteractionType() == 4) {
            return 12;
        } else {
            return 10;
        }
    }

    public static int getAdPrice(TTClientBidding ad) {
        // Types are tested in this order and the first match supplies its media-extra map; a null
        // ad or any other implementation falls through to 0.
        if (ad instanceof TTNativeAd) {
            return parsePrice(((TTNativeAd) ad).getMediaExtraInfo());
        } else if (ad instanceof CSJSplashAd) {
            return parsePrice(((CSJSplashAd) ad).getMediaExtraInfo());
        } else if (ad instanceof TTRewardVideoAd) {
            return parsePrice(((TTRewardVideoAd) ad).getMediaExtraInfo());
        } else if (ad instanceof TTFullScreenVideoAd) {
            return parsePrice(((TTFullScreenVideoAd) ad).getMediaExtraInfo());
        } else if (ad instanceof TTNativeExpressAd) {
            return parsePrice(((TTNativeExpressAd) ad).getMediaExtraInfo());
        }
        return 0;
    }

    private static int parsePrice(Map<String, Object> map) {
        if (map == null) {
            return 0;
        }
        int ecpm = 0;
        try {
            // Only an Integer or a numeric String under "price" gives a value; any other type
            // leaves ecpm at 0. For example "1500" gives 1500, while "15.5" throws
            // NumberFormatException, which is caught and printed, so 0 is returned.
            Object objPrice = map.get("price");
            if (objPrice instanceof Integer) {
                ecpm = (int) objPrice;
            } else if (objPrice instanceof String) {
                String priceText = (String) objPrice;
                ecpm = Integer.parseInt(String.valueOf(priceText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecpm;
    }

    public static String getRequestId(TTNativeAd ad) {
        Map<String, Object> map = ad.getMediaExtraInfo();
        Object requestId = map.get("request_id");
        String result = "";
        try {
            // String.valueOf turns an absent key into the text "null" rather than keeping the
            // empty default.
            result = String.valueOf(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getIconUrl(TTNativeAd ad) {
        if (ad.getIcon() == null) {
            return null;
        }
        TTImage img = ad.getIcon();
        if (img != null && img.isValid()) {
            return img.getImageUrl();
        } else {
            return null;
        }
    }

    public static List<String> getImageUrls(TTNativeAd ad) {
        // An absent or empty image list returns null, not an empty list, and then the video cover
        // is not consulted either.
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return null;
        }

        List<String> result = new ArrayList<>();
        // Null or invalid entries are skipped, so the result can be shorter than the image list,
        // or even empty.
        for (TTImage image : ad.getImageList()) {
            if (image != null && image.isValid()) {
                result.add(image.getImageUrl());
            }
        }

        //for video
        TTImage image = ad.getVideoCoverImage();
        if (image != null && image.isValid()) {
            result.add(image.getImageUrl());
        }
        return result;
    }

    public static long getExpireTimeMillis() {
        // 20 × 60 × 1000 = 1,200,000 ms.
        return 20 * 60 * 1000;  //20分钟
    }
}
