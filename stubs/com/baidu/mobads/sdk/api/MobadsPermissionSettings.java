/* Stand-in for the Baidu mobile ads SDK's MobadsPermissionSettings: global privacy switches,
 * kept as given. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    private static volatile boolean readDeviceId;
    private static volatile boolean appList;

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }
}
