package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

/**
 * Request parameters for one ad slot. The fields have no setters and are filled by Builder.
 */
public class ApiAdSlot implements ApiAdSlotInterface {
    /**
     * Slot types run from 1 to 7. This numbering differs from adSite in ApiAdData, where splash is
     * also 3 but 1 means feed.
     */
    public static final int AD_TYPE_BANNER =1;
    public static final int AD_TYPE_SCREEN =2;
    public static final int AD_TYPE_SPLASH =3;
    public static final int AD_TYPE_FEED =4;
    public static final int AD_TYPE_PATCH =5;
    public static final int AD_TYPE_REWARD =6;
    public static final int AD_TYPE_OTHER =7;

    /**
     * AdApiManager uses adCp to pick the adapter, and it must not be null there.
     */
    String adCp;
    String appKey;
    String placeId;
    int bidFloor;
    int width;
    int height;
    boolean isBidding;
    int adType;
    String style;

    @Override
    public boolean isBidding() {
        return isBidding;
    }

    @Override
    public String getAdCp() {
        return adCp;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    @Override
    public int getBidFloor() {
        return bidFloor;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public String getStyle() {
        return style;
    }

    /**
     * Values left unset keep Java defaults: null strings, 0 for numbers and false for isBidding.
     */
    public static class Builder {
        String adCp;
        String appKey;
        String placeId;
        int bidFloor;
        int adType;
        int width;
        int height;
        boolean isBidding;
        String style;

        public Builder() {
        }

        public Builder setAdCp(String adCp) {
            this.adCp = adCp;
            return this;
        }

        public Builder isBidding(boolean isBidding) {
            this.isBidding = isBidding;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setBidFloor(int bidFloor) {
            this.bidFloor = bidFloor;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdStyle(String style) {
            this.style = style;
            return this;
        }

        /**
         * Each call returns a new slot copied from the builder, so later setter calls don't change
         * slots already built.
         */
        public ApiAdSlot build() {
            ApiAdSlot apiAdSlot = new ApiAdSlot();
            apiAdSlot.adCp = adCp;
            apiAdSlot.appKey = appKey;
            apiAdSlot.placeId = placeId;
            apiAdSlot.bidFloor = bidFloor;
            apiAdSlot.width = width;
            apiAdSlot.height = height;
            apiAdSlot.isBidding = isBidding;
            apiAdSlot.adType = adType;
            apiAdSlot.style = style;
            return apiAdSlot;
        }
    }
}
