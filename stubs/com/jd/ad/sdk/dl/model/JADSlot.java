/* Stand-in for the JD ad SDK's JADSlot and its Builder. It is not the vendor's code. */
package com.jd.ad.sdk.dl.model;

public class JADSlot {
    private final String slotID;
    private final int imageWidth;
    private final int imageHeight;
    private final int adType;
    private final int skipTime;
    private final int interactionType;

    private JADSlot(Builder b) {
        slotID = b.slotID;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        adType = b.adType;
        skipTime = b.skipTime;
        interactionType = b.interactionType;
    }

    public String getSlotID() {
        return slotID;
    }

    /** 1: splash, 2: native (feed). */
    public int getAdType() {
        return adType;
    }

    /** Splash countdown in seconds. */
    public int getSkipTime() {
        return skipTime;
    }

    public static class Builder {
        private String slotID;
        private int imageWidth;
        private int imageHeight;
        private int adType;
        private int skipTime;
        private int interactionType;

        public Builder setSlotID(String slotID) {
            this.slotID = slotID;
            return this;
        }

        public Builder setImageSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setSkipTime(int seconds) {
            this.skipTime = seconds;
            return this;
        }

        public Builder setInteractionType(int interactionType) {
            this.interactionType = interactionType;
            return this;
        }

        public JADSlot build() {
            return new JADSlot(this);
        }
    }
}
