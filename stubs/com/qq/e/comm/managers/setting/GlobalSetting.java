/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's GlobalSetting: takes the settings the app hands
 * to the SDK; none of them changes what the stand-in's ads do. It is not the vendor's code. */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    private GlobalSetting() {
    }

    public static void setExtraUserData(Map<String, String> data) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
