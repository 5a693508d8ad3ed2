/*
 * Holds the ad-tab reply that getAdTabType converts and stores as JoinedIdTracker.currentAd.
 * SerializedName annotations map the server's keys to one AdTabItem for each of five main tabs and
 * to three FloatIcon entries.
 */
package com.evveza.adreader.splash.config.adtab;

import com.google.gson.annotations.SerializedName;

public class AdTabsConfig {
    /**
     * Each tab field takes its value from the server key named in its annotation, not from the
     * field name.
     */
    @SerializedName("AdsTypeShelfTab")
    public AdTabItem shelfTab;

    @SerializedName("AdsTypeBookStoreTab")
    public AdTabItem bookStoreTab;

    @SerializedName("AdsTypeClassifyTab")
    public AdTabItem classifyTab;

    @SerializedName("AdsTypeRankTab")
    public AdTabItem rankTab;

    @SerializedName("AdsTypeMeTab")
    public AdTabItem meTab;

    /**
     * The floating icons of the book store and personal pages, of the shelf and of the rank page.
     */
    @SerializedName("floatIcon")
    public FloatIcon floatIcon;

    @SerializedName("icon")
    public FloatIcon icon;

    @SerializedName("rankFloat")
    public FloatIcon rankFloat;

    /**
     * Boxed Integer fields stay null when a key is absent, so missing and zero can be told apart.
     */
    public static class AdTabItem {
        @SerializedName("version")
        public Integer version;

        @SerializedName("name")
        public String name;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("style")
        public Integer style;

        /**
         * The JSON key id maps to the field tabId.
         */
        @SerializedName("id")
        public Integer tabId;

        @SerializedName("adsPosId")
        public Integer adsPosId;

        @SerializedName("description")
        public String description;

        @SerializedName("urlType")
        public Integer urlType;

        @SerializedName("jumpUrl")
        public String jumpUrl;

        @SerializedName("orderNo")
        public Integer orderNo;

        /**
         * Start and end times are kept as raw strings; nothing here parses them.
         */
        @SerializedName("startTime")
        public String startTime;

        @SerializedName("endTime")
        public String endTime;

        @SerializedName("dotFreq")
        public Integer dotFreq;

    }

    /**
     * A floating icon: its picture (imageUrl, or the smaller iconUrl) and where a click leads.
     */
    public static class FloatIcon {
        /**
         * imageUrl and iconUrl are separate keys.
         */
        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("iconUrl")
        public String iconUrl;

        @SerializedName("jumpUrl")
        public String jumpUrl;
    }
}
