/* Stand-in for the pexin (Mt) ad SDK's MtSDK: records the context and the token it was initialised
 * with; loads answer with an error until it holds a token. It is not the vendor's code. */
package com.qqkj.sdk.client;

import android.content.Context;
import android.text.TextUtils;

public class MtSDK {
    static final int ERROR_NOT_INITIALISED = 40001;
    static final int ERROR_EMPTY_PLACE_ID = 40002;

    private static Context context;
    private static MtConfigBuilder config;

    public static void init(Context context, MtConfigBuilder config) {
        MtSDK.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        MtSDK.config = config;
    }

    /** The error a load with this place id answers with, or null when it may go ahead. */
    static MtError loadError(String placeId) {
        if (context == null || config == null || TextUtils.isEmpty(config.token)) {
            return new MtError(ERROR_NOT_INITIALISED, "pexin: MtSDK is not initialised with a token");
        }
        if (TextUtils.isEmpty(placeId)) {
            return new MtError(ERROR_EMPTY_PLACE_ID, "pexin: place id is empty");
        }
        return null;
    }
}
