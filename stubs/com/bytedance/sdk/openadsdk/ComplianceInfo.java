/* Stand-in for the CSJ (Pangle) ad SDK's ComplianceInfo: the app details a download ad must show. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public class ComplianceInfo {
    private final String appName;
    private final String developerName;
    private final String appVersion;
    private final Map<String, String> permissionsMap;
    private final String privacyUrl;

    ComplianceInfo(String appName, String developerName, String appVersion,
                   Map<String, String> permissionsMap, String privacyUrl) {
        this.appName = appName;
        this.developerName = developerName;
        this.appVersion = appVersion;
        this.permissionsMap = permissionsMap;
        this.privacyUrl = privacyUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
