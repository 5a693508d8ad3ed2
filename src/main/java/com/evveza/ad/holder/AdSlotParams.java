/*
 * Parameters for one ad slot request: size, size type, ad type, placement id, video type and a
 * SplashViews source, assembled through the nested Builder. build copies the builder's fields and
 * derives slotKey from width, height and sizeType only. Two slots with equal dimensions and size
 * type therefore share a key, regardless of placeId or adType.
 */
package com.evveza.ad.holder;

import com.evveza.ad.d.view.SplashViews;
import com.evveza.ad.util.AdHelper;

public class AdSlotParams {

    public int width;
    public int height;
    public int sizeType;
    public int adType;
    /**
     * Set only by Builder.build, from width, height and sizeType.
     */
    public String slotKey;
    public String placeId;
    public int videoType;
    public SplashViews source;

    /**
     * Each setter returns the builder for chaining, and setters can be called in any order. Ints
     * left unset stay 0 and references stay null. build can run repeatedly, and each call yields a
     * new params object from the current values.
     */
    public static class Builder {

        private int width;
        private int height;
        private int sizeType;
        public String placeId;
        private int adType;
        private int videoType;
        public SplashViews source;

        public AdSlotParams build() {
            AdSlotParams params = new AdSlotParams();
            params.width = width;
            params.height = height;
            params.sizeType = sizeType;
            params.adType = adType;
            params.placeId = placeId;
            params.videoType = videoType;
            params.source = source;

            // Computed from the builder's own values, so changing width, height or sizeType on the
            // returned params later leaves slotKey unchanged.
            params.slotKey = AdHelper.buildSessionId(width, height, sizeType);
            return params;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSizeType(int sizeType) {
            this.sizeType = sizeType;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setSource(SplashViews source) {
            this.source = source;
            return this;
        }
    }
}
