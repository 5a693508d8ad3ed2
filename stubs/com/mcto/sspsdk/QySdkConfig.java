/* Stand-in for the iQiyi ad SDK's QySdkConfig and its builder. It is not the vendor's code. */
package com.mcto.sspsdk;

public class QySdkConfig {
    final String appId;
    final QyCustomMade customMade;

    private QySdkConfig(Builder b) {
        appId = b.appId;
        customMade = b.customMade;
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private QyCustomMade customMade;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade customMade) {
            this.customMade = customMade;
            return this;
        }

        public QySdkConfig build() {
            return new QySdkConfig(this);
        }
    }
}
