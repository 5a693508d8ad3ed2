/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's GDTAdSdk entry point: init records the app id
 * (read back through GDTADManager.getInstance().getAppId() / isInitialized()). It is not the vendor's code. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTADManager.getInstance().initWith(context, appId);
    }
}
