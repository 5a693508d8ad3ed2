/* Stand-in for the iQiyi ad SDK's QyAdSlot and its builder. It is not the vendor's code. */
package com.mcto.sspsdk;

public class QyAdSlot {
    final String codeId;
    final long channelId;
    final QyBannerStyle bannerStyle;
    final boolean supportDeeplink;
    final boolean supportPreRequest;
    final int timeout;
    final int adCount;
    final int adDuration;
    final int rewardVideoAdOrientation;

    private QyAdSlot(Builder b) {
        codeId = b.codeId;
        channelId = b.channelId;
        bannerStyle = b.bannerStyle;
        supportDeeplink = b.supportDeeplink;
        supportPreRequest = b.supportPreRequest;
        timeout = b.timeout;
        adCount = b.adCount;
        adDuration = b.adDuration;
        rewardVideoAdOrientation = b.rewardVideoAdOrientation;
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static class Builder {
        private String codeId;
        private long channelId;
        private QyBannerStyle bannerStyle = QyBannerStyle.QYBANNER_TITLEABOVE;
        private boolean supportDeeplink;
        private boolean supportPreRequest;
        private int timeout;
        private int adCount = 1;
        private int adDuration;
        private int rewardVideoAdOrientation = 1;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder channelId(long channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle bannerStyle) {
            this.bannerStyle = bannerStyle;
            return this;
        }

        public Builder supportDeeplink(boolean supportDeeplink) {
            this.supportDeeplink = supportDeeplink;
            return this;
        }

        public Builder supportPreRequest(boolean supportPreRequest) {
            this.supportPreRequest = supportPreRequest;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder adDuration(int adDuration) {
            this.adDuration = adDuration;
            return this;
        }

        public Builder rewardVideoAdOrientation(int orientation) {
            this.rewardVideoAdOrientation = orientation;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
