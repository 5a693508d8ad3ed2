/* Stand-in for the iQiyi ad SDK's QyClientInfo and its builder. It is not the vendor's code. */
package com.mcto.sspsdk;

public class QyClientInfo {
    private QyClientInfo() {
    }

    public static Builder newQyAdsClientInfo() {
        return new Builder();
    }

    public static class Builder {
        public QyClientInfo build() {
            return new QyClientInfo();
        }
    }
}
