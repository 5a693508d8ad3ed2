/*
 * Holds an ad type and a request id, filled through Builder. Its build copies both current values
 * into a new AdSlotInfo, so a builder can be reused and each build gives a separate object; fields
 * never set stay 0 and null.
 */
package com.evveza.ad.d.view;

public class AdSlotInfo {
    /**
     * 广告类型
     */
    public int adType;

    public String requestId;

    public static class Builder {
        public int adType;
        public String requestId;

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public AdSlotInfo build() {
            AdSlotInfo adSlotInfo = new AdSlotInfo();
            adSlotInfo.adType = this.adType;
            adSlotInfo.requestId = this.requestId;
            return adSlotInfo;
        }
    }
}
