/*
 * Gson model for the classification response body, built from the JSON that the presenter passes
 * to ReaderAppUtils.convertObject. It holds the list of classifications that switchChannel
 * searches by id, plus a list of banners whose keys match those of
 * ClassifyItem.AdsConfig.AdsBanner. The fields are private and are filled only by deserialization,
 * and getters expose a subset of them.
 */
package com.evveza.adreader.ui.main.bookclassify.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassifyData {

    /**
     * Null when the server omits the key; switchChannel reports that case as "list is null".
     */
    @SerializedName("list")
    private List<ClassifyItem> list;

    @SerializedName("banList")
    private List<BanListItem> banList;

    public List<BanListItem> getBanList() {
        return banList;
    }

    public List<ClassifyItem> getList() {
        return list;
    }

    /**
     * Banner entry with private fields, which is unlike the public-field AdsBanner. Getters exist
     * only for id, ad position, style, name, image and jump URL.
     */
    public static class BanListItem {
        @SerializedName("id")
        private int id;

        @SerializedName("adsPosId")
        private int adsPosId;

        @SerializedName("style")
        private int style;

        @SerializedName("name")
        private String name;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("description")
        private String description;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("jumpUrl")
        private String jumpUrl;

        @SerializedName("orderNo")
        private int orderNo;


        @SerializedName("startTime")
        private String startTime;

        @SerializedName("endTime")
        private String endTime;

        public int getAdsPosId() {
            return adsPosId;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }
    }


}
