/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's GlobalSetting: keeps the settings the app hands
 * to the SDK. It is not the vendor's code. */
package com.qq.e.comm.managers.setting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static volatile Map<String, String> extraUserData = Collections.emptyMap();
    private static volatile boolean enableMediationTool;

    private GlobalSetting() {
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }

    public static void setEnableMediationTool(boolean enable) {
        enableMediationTool = enable;
    }

    public static boolean isEnableMediationTool() {
        return enableMediationTool;
    }
}
