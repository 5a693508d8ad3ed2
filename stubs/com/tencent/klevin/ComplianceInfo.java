/* Stand-in for the Klevin (Youkeying) ad SDK's ComplianceInfo: the advertised app's compliance data.
 * It is not the vendor's code. */
package com.tencent.klevin;

public class ComplianceInfo {
    private final String developerName;
    private final String appVersion;
    private final String permissionUrl;
    private final String privacyUrl;

    public ComplianceInfo(String developerName, String appVersion, String permissionUrl, String privacyUrl) {
        this.developerName = developerName;
        this.appVersion = appVersion;
        this.permissionUrl = permissionUrl;
        this.privacyUrl = privacyUrl;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
