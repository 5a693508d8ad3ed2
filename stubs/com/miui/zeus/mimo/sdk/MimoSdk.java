/* Stand-in for the Xiaomi (Mimo) ad SDK's MimoSdk: records that init was called and with which
 * application; no network traffic. Loads answer with an error until it has been initialised. It is not the vendor's code. */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {

    /** Error code answered when a load runs before init. */
    public static final int ERROR_NOT_INITIALISED = 300001;
    /** Error code answered when a load names no tag (slot) id. */
    public static final int ERROR_EMPTY_TAG_ID = 300002;

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Whether init has been called with a context. */
    public static boolean isInitialised() {
        return appContext != null;
    }
}
