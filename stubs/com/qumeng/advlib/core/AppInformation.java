/* Stand-in for the Qumeng ad SDK's AppInformation: the advertised app of a download ad. It is not the
 * vendor's code. */
package com.qumeng.advlib.core;

public class AppInformation {
    public String appVersion;
    private final String developers;
    private final String permissionProtocolUrl;
    private final String privacyProtocolUrl;

    AppInformation(String developers, String appVersion, String permissionProtocolUrl, String privacyProtocolUrl) {
        this.developers = developers;
        this.appVersion = appVersion;
        this.permissionProtocolUrl = permissionProtocolUrl;
        this.privacyProtocolUrl = privacyProtocolUrl;
    }

    public String getDevelopers() {
        return developers;
    }

    public String getPermissionProtocolUrl() {
        return permissionProtocolUrl;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }
}
