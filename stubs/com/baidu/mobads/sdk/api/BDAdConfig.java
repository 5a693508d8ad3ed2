/* Stand-in for the Baidu mobile ads SDK's BDAdConfig: init records the app id (appsid) that later
 * ad requests are made with; no network traffic. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    private final Context context;
    private final String appsid;

    private BDAdConfig(Context context, String appsid) {
        this.context = context;
        this.appsid = appsid;
    }

    /** Initialises the SDK with this config's app id. */
    public void init() {
        BaiduStandIn.init(context, appsid);
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, appsid);
        }
    }
}
