/* Stand-in for the Huawei Ads (Petal Ads) SDK's AppInfo: the advertised app's icon. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter.data;

public class AppInfo {
    private final String iconUrl;

    public AppInfo(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
