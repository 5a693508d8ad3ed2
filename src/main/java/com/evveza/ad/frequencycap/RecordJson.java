/*
 * Gson model of a click record: a total, a summary string, an auto-click delay, and a list of
 * RecordItem entries keyed by the JSON field cp, each with separate full-screen, rect and banner
 * counts. totalClicks is read as given and is not computed from the items.
 */
package com.evveza.ad.frequencycap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordJson {
    public static class RecordItem {
        @SerializedName("cp")
        public String campaignId;

        @SerializedName("fullCount")
        public int fullScreenClicks;

        @SerializedName("rectCount")
        public int rectClicks;

        @SerializedName("bannerCount")
        public int bannerClicks;
    }

    @SerializedName("autoClickTime")
    public int autoClickDelay;

    @SerializedName("simpleData")
    public String clickSummary;

    @SerializedName("totalCount")
    public int totalClicks;

    @SerializedName("clickList")
    public List<RecordItem> clickItems;
}
