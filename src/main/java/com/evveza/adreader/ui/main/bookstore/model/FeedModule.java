package com.evveza.adreader.ui.main.bookstore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feed module: an optional title (displayName) and its items. On a feed page response, page and
 * id are the cursor that the next request sends back.
 */
public class FeedModule {

    @SerializedName("id")
    public int id;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("style")
    public int style;

    @SerializedName("page")
    public int page;

    @SerializedName("items")
    public List<FeedItem> items;

    /**
     * One feed card. style 1 is the big image card, style 2 the small image card.
     */
    public static class FeedItem {

        @SerializedName("id")
        public int id;

        @SerializedName("style")
        public int style;

        @SerializedName("title")
        public String title;

        @SerializedName("displayTitle")
        public String displayTitle;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("desc")
        public String desc;

        @SerializedName("coverUrl")
        public String coverUrl;

        /**
         * Comma-separated tags.
         */
        @SerializedName("tags")
        public String tags;

        /**
         * Reader count text shown beside the eye icon.
         */
        @SerializedName("ucount")
        public String ucount;

        @SerializedName("jumpUrl")
        public String jumpUrl;

        @SerializedName("extraInfo")
        public String extraInfo;
    }
}
