/* Stand-in for the Qumeng ad SDK's AdRequestParam, its Builder and listeners. It is not the vendor's
 * code. */
package com.qumeng.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
    final String slotId;
    final int adType;
    final ADLoadListener loadListener;

    private AdRequestParam(Builder b) {
        slotId = b.slotId;
        adType = b.adType;
        loadListener = b.loadListener;
    }

    public static class Builder {
        private String slotId;
        private int adType;
        private ADLoadListener loadListener;

        public Builder adslotID(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.loadListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject ad);

        void onAdFailed(String msg);
    }

    public interface ADRewardVideoListener {
        void onReward(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);
    }
}
