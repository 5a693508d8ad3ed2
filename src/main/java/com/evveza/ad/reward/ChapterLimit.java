/*
 * Holds three package-private int limits on where site-owned feed and banner ads may show by
 * chapter, filled from JSON by Gson.
 */
package com.evveza.ad.reward;

import com.google.gson.annotations.SerializedName;

public class ChapterLimit {

    // 站内自有信息流 广告在章节末展示限制
    @SerializedName("siteChapterEndChapterNum")
    int siteChapterEndNum;

    // 站内自有banner广告在章节末展示限制
    @SerializedName("siteBannerEndChapterNum")
    int siteBannerEndNum;

    // 站内自有信息流 广告在章节中展示限制
    @SerializedName("siteChapterChapterNum")
    int siteChapterNum;
}
