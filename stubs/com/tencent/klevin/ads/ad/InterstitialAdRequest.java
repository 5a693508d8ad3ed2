/* Stand-in for the Klevin (Youkeying) ad SDK's InterstitialAdRequest and its Builder. It is not the vendor's code. */
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest {
    final long posId;
    final int adCount;

    private InterstitialAdRequest(Builder b) {
        posId = b.posId;
        adCount = b.adCount;
    }

    public static class Builder {
        private long posId;
        private int adCount = 1;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
