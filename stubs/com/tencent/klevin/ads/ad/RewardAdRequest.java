/* Stand-in for the Klevin (Youkeying) ad SDK's RewardAdRequest and its Builder. It is not the vendor's code. */
package com.tencent.klevin.ads.ad;

public class RewardAdRequest {
    final long posId;
    final int adCount;
    final int rewardTrigger;

    private RewardAdRequest(Builder b) {
        posId = b.posId;
        adCount = b.adCount;
        rewardTrigger = b.rewardTrigger;
    }

    public static class Builder {
        private long posId;
        private int adCount = 1;

        private int rewardTrigger;

        /** Seconds of play after which the video counts as watched. */
        public Builder setRewardTrigger(int seconds) {
            this.rewardTrigger = seconds;
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
