package com.evveza.ad.core.model.appinfo;

import java.io.Serializable;
import java.util.Map;

/**
 * Compliance info of a download ad, shown in the download, permission and privacy dialogs.
 */
public class AppInfo2 implements Serializable {
    public String id;
    /**
     * 广告平台（cp）
     */
    public String sourceName;
    public String appName;
    public String developer;
    public String versionName;
    public String description;
    public String permissionUrl;
    public String privacyUrl;
    public String functions;
    public Map<String, String> permissions;

    public AppInfo2() {
    }

    public AppInfo2(String sourceName, String appName, String developer, String versionName) {
        this.sourceName = sourceName;
        this.appName = appName;
        this.developer = developer;
        this.versionName = versionName;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setPermissions(Map<String, String> permissions) {
        this.permissions = permissions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
