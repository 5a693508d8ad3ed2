/* Stand-in for the vivo ad SDK's NativeAdParams: position id and the number of ads asked for. It is not the vendor's code. */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String positionId;
    private final int adCount;

    private NativeAdParams(Builder b) {
        this.positionId = b.positionId;
        this.adCount = b.adCount;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final String positionId;
        private int adCount = 1;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
