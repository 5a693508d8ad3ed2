/* Stand-in for the Xiaomi (Mimo) ad SDK's NativeAdData: one large-image native ad made from its tag
 * id (title naming Xiaomi and the tag id, image and icon URLs on the stand-in server). It is not the vendor's code. */
package com.miui.zeus.mimo.sdk;

import java.util.ArrayList;
import java.util.List;

public class NativeAdData {
    /** Ad style of a large-image ad (214 and 215 are video). */
    public static final int STYLE_LARGE_IMAGE = 212;
    /** Ad type of a web-page ad (2 marks an app download). */
    public static final int TYPE_WEBSITE = 1;

    private final String tagId;

    NativeAdData(String tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return "Xiaomi ad " + tagId;
    }

    public String getDesc() {
        return "Xiaomi native ad for tag " + tagId;
    }

    public String getIconUrl() {
        return System.getProperty("evveza.server", "") + "/img/ad.png?net=xiaomi&slot=" + tagId + "&kind=icon";
    }

    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        list.add(System.getProperty("evveza.server", "") + "/img/ad.png?net=xiaomi&slot=" + tagId);
        return list;
    }

    public String getButtonText() {
        return "查看详情";
    }

    /** Empty: this ad has no video. */
    public String getVideoUrl() {
        return "";
    }

    public int getAdStyle() {
        return STYLE_LARGE_IMAGE;
    }

    public int getAdType() {
        return TYPE_WEBSITE;
    }
}
