/* Stand-in for the galtedor ad SDK's init class, kept under the decompiled name a_2 with its method b
 * because the project calls it only as com.galtedor.adsdk.a_2.b(context). It is not the vendor's code. */
package com.galtedor.adsdk;

import android.content.Context;

public class a_2 {
    /** Initialises the SDK: records the application context (app keys come with each request). */
    public static void b(Context context) {
        SdkState.init(context);
    }
}
