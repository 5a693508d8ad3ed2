/* Stand-in for the CSJ (Pangle) ad SDK's AdSlot and its Builder: what one ad request asks for
 * (code id, count, sizes ...). It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount = 1;
    private boolean supportDeepLink;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private int adloadSeq;
    private String primeRit;
    private String userID;
    private String mediaExtra;
    private int orientation;
    private int nativeAdType;

    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        /** Image size in px. */
        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        /** Template (express) view size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdloadSeq(int adloadSeq) {
            slot.adloadSeq = adloadSeq;
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            slot.primeRit = primeRit;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            slot.nativeAdType = nativeAdType;
            return this;
        }

        public AdSlot build() {
            AdSlot s = new AdSlot();
            s.codeId = slot.codeId;
            s.adCount = slot.adCount;
            s.supportDeepLink = slot.supportDeepLink;
            s.imgAcceptedWidth = slot.imgAcceptedWidth;
            s.imgAcceptedHeight = slot.imgAcceptedHeight;
            s.expressViewAcceptedWidth = slot.expressViewAcceptedWidth;
            s.expressViewAcceptedHeight = slot.expressViewAcceptedHeight;
            s.adloadSeq = slot.adloadSeq;
            s.primeRit = slot.primeRit;
            s.userID = slot.userID;
            s.mediaExtra = slot.mediaExtra;
            s.orientation = slot.orientation;
            s.nativeAdType = slot.nativeAdType;
            return s;
        }
    }
}
