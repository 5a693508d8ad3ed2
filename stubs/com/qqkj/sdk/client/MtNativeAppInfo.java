/* Stand-in for the pexin (Mt) ad SDK's MtNativeAppInfo: the advertised app of a download ad. It is not
 * the vendor's code. */
package com.qqkj.sdk.client;

public class MtNativeAppInfo {
    private final String appName;
    private final String authorName;
    private final String versionName;
    private final String permissionsUrl;
    private final String privacyAgreementUrl;

    MtNativeAppInfo(String appName, String authorName, String versionName, String permissionsUrl,
                    String privacyAgreementUrl) {
        this.appName = appName;
        this.authorName = authorName;
        this.versionName = versionName;
        this.permissionsUrl = permissionsUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }
}
