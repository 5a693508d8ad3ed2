/* Stand-in for the CSJ (Pangle) ad SDK's TTAdConfig and its Builder: holds the settings the app
 * passes to TTAdSdk.init. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean useTextureView;
    private boolean asyncInit;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean supportMultiProcess;
    private int titleBarTheme;
    private int[] directDownloadNetworkType = new int[0];
    private TTCustomController customController;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setCustomController(TTCustomController controller) {
        this.customController = controller;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            config.asyncInit = asyncInit;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types == null ? new int[0] : types.clone();
            return this;
        }

        public TTAdConfig build() {
            TTAdConfig c = new TTAdConfig();
            c.appId = config.appId;
            c.appName = config.appName;
            c.useTextureView = config.useTextureView;
            c.asyncInit = config.asyncInit;
            c.allowShowNotify = config.allowShowNotify;
            c.allowShowPageWhenScreenLock = config.allowShowPageWhenScreenLock;
            c.supportMultiProcess = config.supportMultiProcess;
            c.titleBarTheme = config.titleBarTheme;
            c.directDownloadNetworkType = config.directDownloadNetworkType.clone();
            c.customController = config.customController;
            return c;
        }
    }
}
