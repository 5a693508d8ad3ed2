/* Stand-in for the OPPO (HeyTap) ad SDK's SplashAdParams: fetch timeout, pre-load page switch,
 * and the title and description shown under the splash. It is not the vendor's code. */
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    private final long fetchTimeout;
    private final boolean showPreLoadPage;
    private final String title;
    private final String desc;

    private SplashAdParams(Builder b) {
        this.fetchTimeout = b.fetchTimeout;
        this.showPreLoadPage = b.showPreLoadPage;
        this.title = b.title;
        this.desc = b.desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public static class Builder {
        private long fetchTimeout;
        private boolean showPreLoadPage;
        private String title;
        private String desc;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setShowPreLoadPage(boolean showPreLoadPage) {
            this.showPreLoadPage = showPreLoadPage;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
