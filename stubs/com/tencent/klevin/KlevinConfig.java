/* Stand-in for the Klevin (Youkeying) ad SDK's KlevinConfig and its Builder. It is not the vendor's code. */
package com.tencent.klevin;

public class KlevinConfig {
    private final String appId;
    private final int directDownloadNetworkType;
    private final boolean debugMode;
    private final KlevinCustomController customController;

    private KlevinConfig(Builder b) {
        appId = b.appId;
        directDownloadNetworkType = b.directDownloadNetworkType;
        debugMode = b.debugMode;
        customController = b.customController;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private int directDownloadNetworkType;
        private boolean debugMode;
        private KlevinCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int type) {
            this.directDownloadNetworkType = type;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder customController(KlevinCustomController controller) {
            this.customController = controller;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
